/*
 * Reads application settings from config.properties through one shared instance; each getter looks
 * up a fixed key, and most pass a default value to use alongside the key.
 */
package cn.com.midelia.config;

import cn.com.midelia.commons.config.BaseConfig;

public class Config extends BaseConfig {

	protected Config(String configName) {
		super(configName);
	}

	/**
	 * Created eagerly when the class loads; every getter reads through this static instance rather
	 * than this, so even a separately constructed Config answers from config.properties.
	 */
	private static Config config = new Config("config.properties");
	public static Config getInstance() {
		return config;
	}
	public String getUrl() {
		return config.get("basic.url");
	}
	public boolean rootEnable() {
		return config.is("basic.root", false);
	}
	public String defaultTitle() {
		return config.get("basic.default.title", "企业中心");
	}
	public String defaultModule() {
		return config.get("basic.default.module", "home");
	}
	public String getCorporationCenterTitle() {
		return config.get("basic.c.title", "企业中心");
	}
	public String getCorporationCenterUrl() {
		return config.get("basic.c.url", "http://c.corpcenter.example/");
	}
	public String getDingDangOnlineUrl() {
		return config.get("basic.d.url", "http://www.corpcenter.example/");
	}
	public String getDingDangOnlineTitle() {
		return config.get("basic.d.title", "叮当在线");
	}
	
	public String getVersion() {
		return config.get("version");
	}
	
	public Boolean isDebugEnable() {
		return config.is("basic.debug", false);
	}
	
	public boolean isShowRoot() {
		return config.is("basic.d.show", true);
	}
	
	public String getResPhysicPath(){
		return config.get("basic.physic.path");
	}
	
}
