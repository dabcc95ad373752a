/*
 * Microservice settings read once when the class initialises: booter type has no default, RPC
 * defaults to dubbo and discovery to zookeeper.
 */
package kd.bos.mservice.config;

import kd.bos.util.SystemProperties;

public class MserviceAssemblyConfig {
	public static String MSERVICE_BOOTER_TYPE = SystemProperties.getWithEnv("mservice.booter.type");
	public static String MSERVICE_RPC_TYPE = SystemProperties.getWithEnv("mservice.rpc.type", "dubbo");
	public static String MSERVICE_DISCOVERY_TYPE = SystemProperties.getWithEnv("mservice.discovery.type", "zookeeper");
}
