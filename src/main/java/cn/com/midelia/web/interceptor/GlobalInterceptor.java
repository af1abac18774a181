/*
 * For each action invocation, registers a listener and then continues the chain. When the action
 * throws, the listener stores the exception in the session under the global service-exception key.
 * That stored value is replaced by the next exception in the same session. handleException returns
 * null, so it supplies no replacement result code.
 */
package cn.com.midelia.web.interceptor;

import cn.com.midelia.web.constant.Global;

import com.opensymphony.xwork2.ActionEventListener;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;
import com.opensymphony.xwork2.util.ValueStack;

import org.apache.struts2.ServletActionContext;

public class GlobalInterceptor extends AbstractInterceptor {

    private static final long serialVersionUID = 1414108664234995050L;

    public GlobalInterceptor() {
    }

    @Override
    public String intercept(ActionInvocation invocation) throws Exception {
        invocation.setActionEventListener(new ActionEventListener() {

            @Override
            public String handleException(Throwable e, ValueStack stack) {
                ServletActionContext.getRequest().getSession()
                        .setAttribute(Global.GLOBAL_SERVICE_EXCEPTION_SESSION_KEY, e);
                return null;
            }

            @Override
            public Object prepare(Object action, ValueStack stack) {
                return null;
            }

        });
        return invocation.invoke();
    }

}
