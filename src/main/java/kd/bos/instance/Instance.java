/*
 * Deployment flags: lightweightdeploy is true only for the text true in any case, and instanceId
 * defaults to the JVM runtime name.
 */
package kd.bos.instance;

import java.lang.management.ManagementFactory;

import kd.bos.util.SystemProperties;

public class Instance {

	public static boolean isLightWeightDeploy() {
		return Boolean.parseBoolean(SystemProperties.getWithEnv("lightweightdeploy"));
	}

	public static String getInstanceId() {
		return SystemProperties.getWithEnv("instanceId", ManagementFactory.getRuntimeMXBean().getName());
	}
}
