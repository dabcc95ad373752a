/*
 * The port is stored as the JVM-wide system property web.port, so later getWebPort calls anywhere
 * see it.
 */
package kd.bos.util;

public class WebPortUtil {
	private static final String WEB_PORT = "web.port";

	public static String getWebPort(String defaultValue) {
		return System.getProperty(WEB_PORT, defaultValue);
	}

	public static void setWebPort(String port) {
		System.setProperty(WEB_PORT, port);
	}
}
