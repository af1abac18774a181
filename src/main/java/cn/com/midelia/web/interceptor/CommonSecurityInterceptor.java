/*
 * Decides, for each Struts action call, whether it runs, is redirected to login or gets an error
 * result. intercept first resolves the called method by reflection. If the method carries
 * @WebPage, it records the full request URL in the session. Anonymous methods and paths in
 * excludeMethods go straight through. Every other call must pass checkLogin; then @Logined methods
 * and paths in excludeValidMethod go through. Whatever remains goes to securityIntercept, whose
 * non-blank result is returned, otherwise ACCESS_DENIED. Subclasses supply the login check, the
 * login page URL and the permission check.
 */
package cn.com.midelia.web.interceptor;

import cn.com.midelia.commons.util.ReflectionUtil;
import cn.com.midelia.commons.util.encrypt.Base64;
import cn.com.midelia.config.Config;
import cn.com.midelia.web.auth.annotation.Anonymous;
import cn.com.midelia.web.auth.annotation.Logined;
import cn.com.midelia.web.auth.annotation.WebPage;
import cn.com.midelia.web.constant.Global;
import cn.com.midelia.web.constant.ResultKey;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public abstract class CommonSecurityInterceptor extends AbstractInterceptor {

    private static final long serialVersionUID = 3235969269714954946L;

    private static Log log = LogFactory.getLog(CommonSecurityInterceptor.class);

    /**
     * Entries are split on commas and added untrimmed, so "a, b" stores " b", which never matches
     * a path. A blank string adds nothing, and repeated calls add to the set rather than replace
     * it.
     */
    private void excludeMethods(Set<String> excludeMethods, String excludeMethod) {
        if (StringUtils.isNotBlank(excludeMethod)) {
            String[] excludeMethodArrays = excludeMethod.split(",");
            if (excludeMethodArrays != null && excludeMethodArrays.length > 0) {
                for (int i = 0; i < excludeMethodArrays.length; i++) {
                    excludeMethods.add(excludeMethodArrays[i]);
                }
            }
        }
    }

    /**
     * Paths built like requestUrl in intercept, such as "/user/list", that skip both the login and
     * the permission checks.
     */
    private Set<String> excludeMethods = new HashSet<String>();

    public void setExcludeMethod(String excludeMethod) {
        if (log.isDebugEnabled())
            log.debug("allow anonymous access string:" + excludeMethod);
        excludeMethods(this.excludeMethods, excludeMethod);
        if (log.isDebugEnabled())
            log.debug("allow anonymous access collection:" + excludeMethods);
    }

    /**
     * Paths that still need a login but skip securityIntercept.
     */
    private Set<String> excludeValidMethod = new HashSet<String>();

    public void setExcludeValidMethod(String excludeValidMethod) {
        if (log.isDebugEnabled())
            log.debug("allow logged auth access string:" + excludeValidMethod);
        excludeMethods(this.excludeValidMethod, excludeValidMethod);
        if (log.isDebugEnabled())
            log.debug("allow logged auth access collection:" + this.excludeValidMethod);
    }

    public static String getRequestUrl(HttpServletRequest request) {
        String requestUrl = request.getRequestURL().toString();
        Enumeration<String> paramKeys = request.getParameterNames();
        String key = "", val = "", params = "";
        while (paramKeys.hasMoreElements()) {
            key = paramKeys.nextElement();
            val = request.getParameter(key);
            params += ("&" + key + "=" + val);
        }
        if (params.length() > 1) {
            requestUrl += ("?" + params.substring(1));
        }
        return requestUrl;
    }

    @Override
    public String intercept(ActionInvocation invocation) throws Exception {
        long begin = System.currentTimeMillis();
        StringBuffer debug = new StringBuffer();
        try {
            ActionProxy ap = invocation.getProxy();
            // Looks for a no-argument method with the proxy's method name; null ends the call with
            // METHOD_NOT_FOUND before any check runs.
            Method invokeMethod = ReflectionUtil.getSuperMethod(ap.getAction().getClass(), ap.getMethod(), new Class[0]);
            if (invokeMethod == null) {
                if (Config.getInstance().isDebugEnable()) {
                    debug.append("action:" + ap.getActionName() + "\tmethod:" + ap.getMethod() + " not found!");
                }
                return ResultKey.METHOD_NOT_FOUND;
            }
            // Namespace "/" with action "list" gives "/list"; namespace "/user" gives
            // "/user/list". This is the key matched against both exclusion sets.
            String requestUrl = (ap.getNamespace().equals("/") ? ap.getNamespace() : ap.getNamespace() + "/")
                    + ap.getActionName();

            if (Config.getInstance().isDebugEnable()) {
                debug.append("request path:" + requestUrl);
            }
            if (invokeMethod.isAnnotationPresent(WebPage.class)) {
                String lastRequestUrl = getRequestUrl(ServletActionContext.getRequest());
                // The URL is Base64-encoded from its UTF-8 bytes and then URL-encoded, so it can
                // travel as a query value. It is stored before any access check, even if the user
                // is then sent to login.
                lastRequestUrl = Base64.encode(lastRequestUrl.getBytes("UTF-8"));
                log.debug(lastRequestUrl);
                lastRequestUrl = URLEncoder.encode(lastRequestUrl, "UTF-8");
                log.debug(lastRequestUrl);
                ServletActionContext.getRequest().getSession()
                        .setAttribute(Global.LAST_LOGIN_URL_SESSION_KEY, lastRequestUrl);
            }

            if (invokeMethod.isAnnotationPresent(Anonymous.class) || excludeMethods.contains(requestUrl)) {
                return invocation.invoke();
            }
            // An unauthenticated caller gets the ___timeout header and a redirect to the
            // subclass's login URL; the null result means no view is rendered.
            if (!checkLogin()) {
                ServletActionContext.getResponse().setHeader("___timeout", "true");
                ServletActionContext.getResponse().sendRedirect(toLoginPage(requestUrl));
                return null;
            }
            if (invokeMethod.isAnnotationPresent(Logined.class) || excludeValidMethod.contains(requestUrl)) {
                return invocation.invoke();
            }
            // Unlike the @WebPage value, this is a request attribute holding only the bare action
            // path.
            ServletActionContext.getRequest().setAttribute(Global.LAST_LOGIN_URL_SESSION_KEY, requestUrl);
            String result = securityIntercept(invocation, invokeMethod);
            if (StringUtils.isNotBlank(result)) {
                return result;
            }
            // Reached when securityIntercept returns null or blank; the ___authority header marks
            // the denial.
            ServletActionContext.getResponse().setHeader("___authority", "true");
            return ResultKey.ACCESS_DENIED;
        } finally {
            // Runs on every exit, including exceptions, but prints timing only when debug is
            // enabled.
            long end = System.currentTimeMillis();
            if (Config.getInstance().isDebugEnable()) {
                debug.append(",elapsed time:" + (end - begin) + " millisecond.");
                System.out.println(debug);
            }
        }
    }

    /**
     * Given the action path, returns the URL to redirect an unauthenticated caller to.
     */
    protected abstract String toLoginPage(String requestUrl) throws Exception;

    protected abstract boolean checkLogin() throws Exception;

    /**
     * Returns the result to use when permission is granted; null or blank means ACCESS_DENIED.
     */
    protected abstract String securityIntercept(ActionInvocation invocation, Method invokeMethod) throws Exception;
}
