/*
 * Shares one started Curator client per configUrl and derives the node root path from the text
 * after the first slash.
 */
package kd.bos.zk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;

/**
 * configUrl 形如 host:port[,host:port][/root]
 */
public class ZKFactory {
	private static final Map<String, CuratorFramework> clients = new ConcurrentHashMap<>();

	public static String getZkRootPath(String configUrl) {
		int pos = configUrl == null ? -1 : configUrl.indexOf('/');
		// h:2181/kd gives /kd/, while null, no slash or a lone trailing slash as in h:2181/ gives
		// /.
		if (pos < 0 || pos == configUrl.length() - 1) {
			return "/";
		}
		return configUrl.substring(pos) + "/";
	}

	public static CuratorFramework getZKClient(String configUrl) {
		return clients.computeIfAbsent(configUrl, url -> {
			int pos = url.indexOf('/');
			// Connects only to the part before the slash; retries back off starting at 1000 ms, at
			// most 3 times.
			CuratorFramework client = CuratorFrameworkFactory.newClient(pos < 0 ? url : url.substring(0, pos),
					new ExponentialBackoffRetry(1000, 3));
			client.start();
			return client;
		});
	}
}
