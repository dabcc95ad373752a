/*
 * Looks up a registry address by type, e.g. zookeeper reads zookeeper.registry.address.
 */
package kd.bos.mservice.config;

import kd.bos.util.SystemProperties;

public class MserviceConfigUtil {

	public static String getRegisterUrlByType(String type) {
		return SystemProperties.getWithEnv(type + ".registry.address");
	}
}
