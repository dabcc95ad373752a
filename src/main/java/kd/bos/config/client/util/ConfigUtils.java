/*
 * Reads config-center settings from system properties or the environment and builds node paths
 * shaped as root, cluster, /config/, then common or the app name, then /prop or /service.
 */
package kd.bos.config.client.util;

import kd.bos.config.client.ConfigUrlType;
import kd.bos.util.SystemProperties;
import kd.bos.zk.ZKFactory;

public class ConfigUtils {

	/**
	 * Falls back to zookeeper when configUrl.type is unset.
	 */
	public static String getConfigUrlType() {
		return SystemProperties.getWithEnv("configUrl.type", ConfigUrlType.zookeeper.name());
	}

	public static boolean isKCommonConfigServiceEnable() {
		return Boolean.parseBoolean(SystemProperties.getWithEnv("enableKConfigService"));
	}

	public static String getCommonPropertyPath(String clusterName) {
		return getRootPath() + clusterName + "/config/common/prop";
	}

	public static String getAppPropertyPath(String clusterName, String appName) {
		return getRootPath() + clusterName + "/config/" + appName + "/prop";
	}

	public static String getAppServicePath(String clusterName, String appName) {
		return getRootPath() + clusterName + "/config/" + appName + "/service";
	}

	/**
	 * The root always ends with a slash, so configUrl h:2181/kd and cluster c give
	 * /kd/c/config/common/prop.
	 */
	private static String getRootPath() {
		return ZKFactory.getZkRootPath(SystemProperties.getWithEnv("configUrl"));
	}
}
