/*
 * Attribute keys for the redirect-back URL, a caught exception and the current user.
 */
package cn.com.midelia.web.constant;

public interface Global {

    static final String GLOBAL_SERVICE_EXCEPTION_SESSION_KEY = "global-service-exception";

    static final String LAST_LOGIN_URL_SESSION_KEY = "last-login-url";

    static final String CURRENT_USER_SESSION_KEY = "current-user";
}
