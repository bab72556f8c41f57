/*
 * Turns a request object's fields into name–value parameter pairs by reflection.
 */
package com.miroro.corelib.utils;

import com.miroro.corelib.http.bean.BaseRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 把请求对象的字段转成请求参数
 */
public class ReflectUtil {
	
	/**
	 * 取请求对象(含父类)的非静态、非空字段，字段名为参数名
	 */
	public static List<Map.Entry<String, String>> getHttpList(BaseRequest request) {
		List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>();
		if (request == null) {
			return list;
		}
		// Walks from the concrete class up to Object, so subclass fields come first; a field name
		// declared in both a class and its superclass appears twice.
		for (Class<?> clazz = request.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				// Skips statics such as serialVersionUID and compiler-added fields such as an
				// inner class's outer reference.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(request);
					// Null fields are left out; other values become strings through
					// String.valueOf, so a File gives its path.
					if (value != null) {
						list.add(new AbstractMap.SimpleEntry<String, String>(field.getName(), String.valueOf(value)));
					}
				} catch (IllegalAccessException e) {
					Logger.e(e.getMessage());
				}
			}
		}
		return list;
	}
}
