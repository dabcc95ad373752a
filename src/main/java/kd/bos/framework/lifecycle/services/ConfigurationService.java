/*
 * Node service that, on start, copies config entries from ZooKeeper into system properties: each
 * child node name under the common path, then under the app path, becomes a property whose value
 * is that node's data read as UTF-8 text, or empty text when it has none. It does nothing unless
 * configUrl is set and the URL type is zookeeper, and any failure is rethrown as KDException.
 */
package kd.bos.framework.lifecycle.services;

import java.nio.charset.StandardCharsets;

import kd.bos.config.client.ConfigUrlType;
import kd.bos.config.client.util.ConfigUtils;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.framework.lifecycle.Service;
import kd.bos.util.StringUtils;
import kd.bos.util.SystemProperties;
import kd.bos.zk.ZKFactory;

import org.apache.curator.framework.CuratorFramework;

/**
 * 从配置中心(zookeeper)加载公共及应用配置为系统属性，已设置的属性不覆盖
 */
public class ConfigurationService implements Service {

	@Override
	public void start() {
		String configUrl = SystemProperties.getWithEnv("configUrl");
		if (StringUtils.isEmpty(configUrl) || !ConfigUrlType.zookeeper.name().equals(ConfigUtils.getConfigUrlType())) {
			return;
		}
		String clusterName = SystemProperties.getWithEnv("clusterName");
		String appName = SystemProperties.getWithEnv("appName");
		try {
			load(configUrl, ConfigUtils.getCommonPropertyPath(clusterName));
			// Common entries load first and existing properties are never replaced, so a name
			// present in both paths keeps the common value.
			load(configUrl, ConfigUtils.getAppPropertyPath(clusterName, appName));
		} catch (Exception e) {
			throw new KDException(e, BosErrorCode.bOS, "load configuration from " + configUrl + " error:" + e.getMessage());
		}
	}

	private void load(String configUrl, String path) throws Exception {
		CuratorFramework zkClient = ZKFactory.getZKClient(configUrl);
		if (zkClient.checkExists().forPath(path) == null) {
			return;
		}
		for (String name : zkClient.getChildren().forPath(path)) {
			if (System.getProperty(name) == null) {
				byte[] data = zkClient.getData().forPath(path + "/" + name);
				System.setProperty(name, data == null ? "" : new String(data, StandardCharsets.UTF_8));
			}
		}
	}

	@Override
	public void stop() {
		// 客户端由 ZKFactory 共享，无需释放
	}
}
