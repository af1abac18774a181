/*
 * Example actions whose annotations steer the security interceptor. Anyone may call login; page
 * and fail need a login. admin has no annotation and is left to securityIntercept.
 */
package cn.com.midelia.example;

import cn.com.midelia.commons.exception.ServiceException;
import cn.com.midelia.web.actions.FocuBaseAction;
import cn.com.midelia.web.auth.annotation.Anonymous;
import cn.com.midelia.web.auth.annotation.Logined;
import cn.com.midelia.web.auth.annotation.WebPage;
import cn.com.midelia.web.constant.Global;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

public class UserAction extends FocuBaseAction {
	private static final long serialVersionUID = -2371265838920193431L;
	private String user;

	public void setUser(String user) {
		this.user = user;
	}

	@Anonymous
	public String login() {
		// A blank or missing user answers {"success":false} and leaves the session untouched.
		if (StringUtils.isBlank(user)) {
			return sendFailure();
		}
		ServletActionContext.getRequest().getSession().setAttribute(Global.CURRENT_USER_SESSION_KEY, user);
		return sendSuccess();
	}

	@Logined
	@WebPage
	public String page() {
		// The quotes make the title a JSON string, so the reply is "result":"示例中心".
		return sendSuccess("\"" + getConfig().defaultTitle() + "\"");
	}

	public String admin() {
		return sendSuccess(true);
	}

	@Logined
	public String fail() {
		throw new ServiceException(42, "example failure");
	}
}
