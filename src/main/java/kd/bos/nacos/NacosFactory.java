/*
 * Turns a nacos config URL into Properties holding serverAddr plus each query pair.
 */
package kd.bos.nacos;

import java.util.Properties;

public class NacosFactory {

	/**
	 * configUrl 形如 host:port[?username=..&password=..&namespace=..]
	 */
	public static Properties getNacosProperties(String configUrl) {
		Properties properties = new Properties();
		int pos = configUrl.indexOf('?');
		properties.setProperty("serverAddr", pos < 0 ? configUrl : configUrl.substring(0, pos));
		if (pos >= 0) {
			for (String pair : configUrl.substring(pos + 1).split("&")) {
				int eq = pair.indexOf('=');
				// Pairs without = or with an empty key are skipped, so a:8848?namespace=dev&x
				// gives serverAddr a:8848 and namespace dev.
				if (eq > 0) {
					properties.setProperty(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return properties;
	}
}
