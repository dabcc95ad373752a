/*
 * A system property set to empty text still wins over the environment; the default applies only
 * when both lookups return null.
 */
package kd.bos.util;

/**
 * 读取配置：先系统属性，再同名环境变量
 */
public class SystemProperties {

	public static String getWithEnv(String key) {
		return getWithEnv(key, null);
	}

	public static String getWithEnv(String key, String defaultValue) {
		String value = System.getProperty(key);
		if (value == null) {
			value = System.getenv(key);
		}
		return value == null ? defaultValue : value;
	}
}
