/*
 * Web resource balancing is on only when web.resource.balance.enable is true, ignoring case.
 */
package kd.bos.resource.balancer;

import kd.bos.util.SystemProperties;

public class Configs {

	public static boolean isWebResourceBalanceEnable() {
		return Boolean.parseBoolean(SystemProperties.getWithEnv("web.resource.balance.enable"));
	}
}
