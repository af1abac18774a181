/*
 * At web-application start-up, reads the "db_file" config entry and looks for that file at the
 * classpath root. It copies the file beside itself as jdbc.properties. A missing file is logged as
 * an error and nothing is copied.
 */
package cn.com.midelia.web.listeners;

import cn.com.midelia.commons.util.FileUtil;
import cn.com.midelia.config.Config;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.io.File;
import java.net.URI;
import java.net.URL;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class SetJdbcConfigListener implements ServletContextListener {

    private Log log = LogFactory.getLog(this.getClass());

    public SetJdbcConfigListener() {
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {

    }

    @Override
    public void contextInitialized(ServletContextEvent event) {
        String jdbc_file = Config.getInstance().get("db_file");
        log.info("jdbc_file:" + jdbc_file);
        URL url = SetJdbcConfigListener.class.getResource("/" + jdbc_file);
        if (url == null) {
            log.error("jdbc_file not found:" + jdbc_file);
            return;
        }
        // File(URI) accepts only file: URLs, so the resource must be a plain file on disk rather
        // than inside a jar. For example, classes/jdbc-dev.properties is copied to
        // classes/jdbc.properties.
        String source = new File(URI.create(url.toString())).getPath();
        FileUtil.copy(source, new File(source).getParent() + File.separatorChar + "jdbc.properties");
    }

}
