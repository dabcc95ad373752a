/*
 * Ignores resourceId and project and always returns the given text.
 */
package kd.bos.util.resource;

public class Resources {

	/**
	 * 多语言资源：本节点只有默认语言，返回原文
	 */
	public static String getString(String text, String resourceId, String project) {
		return text;
	}
}
