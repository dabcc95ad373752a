/*
 * One pool per name for the whole process; sizes passed in later calls for an existing name are
 * ignored.
 */
package kd.bos.resource.balancer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.resource.balancer.allocator.threadpool.KDThreadPoolExecutor;

public class KDThreadPoolFactory {
	private static final Map<String, KDThreadPoolExecutor> pools = new ConcurrentHashMap<>();

	public static KDThreadPoolExecutor getOrCreate(String name, int coreSize, int maxSize) {
		return pools.computeIfAbsent(name, key -> new KDThreadPoolExecutor(key, coreSize, maxSize));
	}
}
