/*
 * Config center kinds; their names are compared against the configured URL type string.
 */
package kd.bos.config.client;

public enum ConfigUrlType {
	zookeeper, nacos
}
