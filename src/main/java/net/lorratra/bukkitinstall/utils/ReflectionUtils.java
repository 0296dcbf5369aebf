/*
 * Reads a value by following a chain of field names through nested objects, bypassing access
 * modifiers. getField looks up each name on the current object's runtime class and its
 * superclasses through getFieldObject. It returns null if a name is not found or a read fails.
 */
package net.lorratra.bukkitinstall.utils;

import java.lang.reflect.Field;

public class ReflectionUtils {

	/**
	 * An empty path returns obj itself.
	 */
	public static <T> T getField(Object obj, String... path) {
		Object current = obj;
		for (String field : path) {
			Field f = ReflectionUtils.getFieldObject(current.getClass(), field);
			if (f == null)
				return null;
			if (!f.isAccessible())
				f.setAccessible(true);
			try {
				current = f.get(current);
			} catch (IllegalArgumentException | IllegalAccessException e) {
				e.printStackTrace();
				return null;
			}
		}
		// The cast is unchecked, so a wrong T surfaces only where the caller uses the result.
		@SuppressWarnings("unchecked")
		T result = (T) current;
		return result;
	}

	private static Field getFieldObject(Class<?> cls, String name) {
		Class<?> current = cls;
		// Searches from the runtime class upward, so a field in a subclass shadows a same-named
		// field in a superclass.
		while (current != null && !current.equals(Object.class)) {
			try {
				return current.getDeclaredField(name);
			} catch (NoSuchFieldException | NoClassDefFoundError e) {
				current = current.getSuperclass();
			}
		}
		return null;
	}

}
