/*
 * Reports an exception that was left in the session under a global key. service() answers with a
 * JSON failure body carrying the message and, for a ServiceException, its code. exception() puts
 * the message into msg and the response headers. Both remove the attribute after reading it, so a
 * stored exception is reported once.
 */
package cn.com.midelia.web.actions;

import cn.com.midelia.commons.exception.ServiceException;
import cn.com.midelia.config.Config;
import cn.com.midelia.web.constant.Global;

import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;

public class FocuGlobalExceptionAction extends FocuBaseAction{

	private static final long serialVersionUID = 4144928154713815171L;
	
	
	public String service(){
		HttpSession session = ServletActionContext.getRequest().getSession();
		Throwable e = (Throwable)session.getAttribute(Global.GLOBAL_SERVICE_EXCEPTION_SESSION_KEY);
		// Removed straight after reading so a later request does not report the same exception
		// again.
		session.removeAttribute(Global.GLOBAL_SERVICE_EXCEPTION_SESSION_KEY);
		JSONObject o = new JSONObject();
		o.put("success", false);
		if(e != null){
			// Stack traces are printed only when basic.debug is enabled.
			if(Config.getInstance().isDebugEnable()){
				e.printStackTrace();
			}
			o.put("message", e.getMessage());
			if(e instanceof ServiceException){
				// Only ServiceException carries a code, which is sent as "error"; any other
				// throwable gets just the message.
				o.put("error", ((ServiceException)e).getCode());
			}
		}
		return sendJson(o);
	}
	private String msg; 

	public String getMsg() {
		return msg;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}

	
	
	public String exception(){
		HttpSession session = ServletActionContext.getRequest().getSession();
		Throwable e = (Throwable)session.getAttribute(Global.GLOBAL_SERVICE_EXCEPTION_SESSION_KEY);
		session.removeAttribute(Global.GLOBAL_SERVICE_EXCEPTION_SESSION_KEY);
		if(e != null){
			if(Config.getInstance().isDebugEnable()){
				e.printStackTrace();
			}
			msg = e.getMessage();
			ServletActionContext.getResponse().setHeader("error", "1");
		}else{
			msg = "服务器发生了不可预知的异常,请通知我们:12345678!";
			ServletActionContext.getResponse().setHeader("error", "-1");
		}
		ServletActionContext.getResponse().setHeader("message", msg);
		return SUCCESS;
	}
}
