// Stand-in for melnetix's starter settings mapper (melnetix is a commercial TongWeb-like, Tomcat-derived server): dotted keys into nested bean fields.
package com.melnetix.starter.parse.utils;

import java.lang.reflect.Field;
import java.util.Map;

public class MapBeanUtil {

	/**
	 * server.port -&gt; port
	 */
	public static String removeFirstPrefix(String key) {
		return key.substring(key.indexOf('.') + 1);
	}

	/**
	 * melnetix.max-threads -&gt; melnetix.maxThreads
	 */
	public static String middleLineToCamel(String key) {
		StringBuilder sb = new StringBuilder(key.length());
		for (int i = 0; i < key.length(); i++) {
			char c = key.charAt(i);
			if (c == '-' && i + 1 < key.length()) {
				sb.append(Character.toUpperCase(key.charAt(++i)));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static Object mapToBean(Map<String, Object> map, Class<?> beanClass) throws Exception {
		Object bean = beanClass.getDeclaredConstructor().newInstance();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			setProperty(bean, entry.getKey().split("\\."), 0, String.valueOf(entry.getValue()));
		}
		return bean;
	}

	private static void setProperty(Object bean, String[] names, int index, String value) throws Exception {
		Field field;
		try {
			field = bean.getClass().getDeclaredField(names[index]);
		} catch (NoSuchFieldException e) {
			return; // 未知的键跳过
		}
		field.setAccessible(true);
		Class<?> type = field.getType();
		if (index == names.length - 1) {
			field.set(bean, convert(value, type));
		} else if (!type.isPrimitive() && !type.getName().startsWith("java.")) {
			Object child = field.get(bean);
			if (child == null) {
				child = type.getDeclaredConstructor().newInstance();
				field.set(bean, child);
			}
			setProperty(child, names, index + 1, value);
		}
	}

	private static Object convert(String value, Class<?> type) {
		if (type == Integer.class || type == int.class) {
			return Integer.valueOf(value);
		}
		if (type == Boolean.class || type == boolean.class) {
			return Boolean.valueOf(value);
		}
		return value;
	}
}
