package cn.com.midelia.web.auth.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 此注解编写在action的方法前，表示该方法所访问的路径会作为返回登录状态页面之后重定向的路径
 * 
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WebPage {

}
