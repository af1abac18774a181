package cn.com.midelia.web.listeners;

import cn.com.midelia.commons.util.FileUtil;
import cn.com.midelia.config.Config;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class SetJdbcConfigListener implements ServletContextListener {

    private Log log = LogFactory.getLog(this.getClass());

    public SetJdbcConfigListener() {
    }

    @Override
    public void contextDestroyed(ServletContextEvent arg0) {

    }

    @Override
    public void contextInitialized(ServletContextEvent arg0) {
        String jdbc_file = Config.getInstance().get("db_file");
        log.info("jdbc_file:" + jdbc_file);
        String source = SetJdbcConfigListener.class.getResource("/" + jdbc_file).getPath();
        FileUtil.copy(source, new File(source).getParent() + File.separatorChar + "jdbc.properties");
    }

}
