/*
 * Reads the properties file once, in the constructor, from the classpath root. get and is then
 * only look up that loaded table.
 */
package cn.com.midelia.commons.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 
 * 读取classpath下的properties配置文件,文件不存在时所有键均未设置
 * 
 */
public class BaseConfig {

	private Properties properties = new Properties();

	public BaseConfig(String configName) {
		InputStream in = BaseConfig.class.getResourceAsStream("/" + configName);
		if (in == null) {
			return;
		}
		try {
			properties.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("can not read " + configName, e);
		}
	}

	public String get(String key) {
		return properties.getProperty(key);
	}

	public String get(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public boolean is(String key, boolean defaultValue) {
		String value = get(key);
		// Only a trimmed "true", in any letter case, gives true; "yes" and "1" give false.
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}
}
