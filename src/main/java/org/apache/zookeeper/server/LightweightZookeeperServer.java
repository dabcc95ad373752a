/*
 * Starts an embedded standalone ZooKeeper on a daemon thread, so start returns at once and the
 * server does not keep the JVM alive. The args are parsed in the caller's thread, so bad args
 * throw there, while failures of the running server are only logged.
 */
package org.apache.zookeeper.server;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 轻量部署时内嵌的单机 ZooKeeper，参数同 ServerConfig.parse：port dataDir tickTime maxClientCnxns
 */
public class LightweightZookeeperServer {
	private static final Logger LOG = LoggerFactory.getLogger(LightweightZookeeperServer.class);

	public void start(String[] args) {
		ServerConfig config = new ServerConfig();
		config.parse(args);
		Thread thread = new Thread(() -> {
			try {
				new ZooKeeperServerMain().runFromConfig(config);
			} catch (Exception e) {
				LOG.error("lightweight zookeeper server stopped", e);
			}
		}, "LightweightZookeeperServer");
		thread.setDaemon(true);
		thread.start();
		LOG.info("lightweight zookeeper server starting on port {}", args[0]);
	}
}
