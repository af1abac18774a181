/*
 * Supplies the example's login and authority rules to CommonSecurityInterceptor. A request counts
 * as logged in when the session holds any current-user value, whatever its type. Methods handed to
 * securityIntercept run only for the user "admin". All three hooks read the same session attribute
 * through currentUser.
 */
package cn.com.midelia.example;

import cn.com.midelia.web.constant.Global;
import cn.com.midelia.web.interceptor.CommonSecurityInterceptor;

import com.opensymphony.xwork2.ActionInvocation;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.apache.struts2.ServletActionContext;

/**
 * 
 * 示例的权限拦截器: session中有当前用户即为已登录, 只有admin可访问其余方法
 * 
 */
public class ExampleSecurityInterceptor extends CommonSecurityInterceptor {

    private static final long serialVersionUID = 5064322471287095346L;

    private Object currentUser() {
        return ServletActionContext.getRequest().getSession().getAttribute(Global.CURRENT_USER_SESSION_KEY);
    }

    @Override
    protected String toLoginPage(String requestUrl) throws Exception {
        // The requested URL is encoded into from, so "/page" becomes "/login.action?from=%2Fpage".
        return ServletActionContext.getRequest().getContextPath() + "/login.action?from="
                + URLEncoder.encode(requestUrl, "UTF-8");
    }

    @Override
    protected boolean checkLogin() throws Exception {
        return currentUser() != null;
    }

    @Override
    protected String securityIntercept(ActionInvocation invocation, Method invokeMethod) throws Exception {
        // Returning null instead of invoking refuses the call. In the tests, bob then receives 403
        // with the ___authority header.
        return "admin".equals(currentUser()) ? invocation.invoke() : null;
    }
}
