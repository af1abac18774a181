/*
 * Base for Struts2 actions that answer with JSON: each send helper stores a body through setJson
 * and returns TO_JSON as the result name. getJson wraps that body in a JSONP call when a usable
 * callback parameter was set. The class also carries verify key and code request properties and
 * gives access to the shared Config.
 */
package cn.com.midelia.web.actions;

import cn.com.midelia.config.Config;

import com.opensymphony.xwork2.ActionSupport;

import java.util.UUID;

import net.sf.json.JSON;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class FocuBaseAction extends ActionSupport{
	private static final long serialVersionUID = -744558528747869670L;
	public static final String TO_JSON = "toJson";
	protected Log log = LogFactory.getLog(getClass());
	private String verifyKey;
	private String verifyCode;
	

	/**
	 * With no key set, each call returns a fresh random UUID, so two calls can give different
	 * values.
	 */
	public String getVerifyKey() {
		if(StringUtils.isBlank(verifyKey)){
			return UUID.randomUUID().toString();
		}
		return verifyKey;
	}
	public void setVerifyKey(String verifyKey) {
		this.verifyKey = verifyKey;
	}
	
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	private String callback;
	
	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}
	private String json;

	public String getJson() {
		// The callback must be non-blank and only letters, digits, underscores, dollar signs and
		// dots; "cb" gives "cb({...})", while "a(b" fails the match and the bare body is returned.
		if(StringUtils.isNotBlank(getCallback()) && getCallback().matches("[\\w$.]+")){
			return getCallback() + "(" + json + ")" ;
		}else{
			return json;
		}
	}

	public void setJson(String json) {
		// The whole body is logged when debug logging is on.
		if(log.isDebugEnabled()){
			log.debug(json);
		}
		this.json = json;
	}


	public String sendJson(String json) {
		setJson(json);
		return TO_JSON;
	}

	public String sendJson(JSON json) {
		setJson(json.toString());
		return TO_JSON;
	}
	
	protected String sendSuccess() {
		return sendJson("{\"success\":true}");
	}
	
	protected String sendFailure() {
		return sendJson("{\"success\":false}");
	}
	
	/**
	 * Error 5 produces {"success":false,"error":5}.
	 */
	public String sendErrorJson(int error) {
		return sendJson(getErrorJson(error));
	}
	
	protected String getErrorJson(int errorID){
		  return "{\"success\":false,\"error\":" + errorID + "}";
	}
	
	/**
	 * Wraps the given JSON as {"success":true,"result":...} using a JSONObject rather than string
	 * concatenation.
	 */
	protected String sendSuccess(JSON json) {
		JSONObject result = new JSONObject();
		result.put("success", true);
		result.put("result", json);
		return sendJson(result);
	}

	/**
	 * The argument is inserted as raw text, so it must already be valid JSON for the body to
	 * parse.
	 */
	public String sendSuccess(String json) {
		return sendJson("{\"success\":true,\"result\":" + json + "}");
	}
	
	public String sendSuccess(Boolean json) {
		// A null Boolean is sent as false.
		return sendSuccess(json==null?"false":json.toString());
	}
	

	protected boolean isShowRoot() {
		return Config.getInstance().isShowRoot();
	}
	
	
	public Config getConfig(){
		return Config.getInstance();
	}
	
}
