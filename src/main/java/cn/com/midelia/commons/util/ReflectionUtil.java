/*
 * Reflection lookup that walks the superclass chain only.
 */
package cn.com.midelia.commons.util;

import java.lang.reflect.Method;

public class ReflectionUtil {

	/**
	 * 在该类及其父类中查找声明的方法,都没有时返回null
	 */
	public static Method getSuperMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				// getDeclaredMethod also finds private methods, but it never looks in interfaces.
				return c.getDeclaredMethod(name, parameterTypes);
			} catch (NoSuchMethodException e) {
				// 继续查找父类
			}
		}
		return null;
	}
}
