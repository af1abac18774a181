/*
 * Struts result names that interceptors return instead of the action's own result.
 */
package cn.com.midelia.web.constant;

public interface ResultKey {

    public static final String TO_LOGIN = "toLogin";

    public static final String ACCESS_DENIED = "accessDenied";

    public static final String METHOD_NOT_FOUND = "methodNotFound";

}
