/*
 * Each thread lazily gets its own HashMap; clear removes the ThreadLocal entry, so the next access
 * starts with a fresh empty map.
 */
package kd.bos.thread;

import java.util.HashMap;
import java.util.Map;

/**
 * 线程内携带的上下文数据
 */
public class ThreadTruck {
	private static final ThreadLocal<Map<Object, Object>> truck = ThreadLocal.withInitial(HashMap::new);

	public static void put(Object key, Object value) {
		truck.get().put(key, value);
	}

	public static Object get(Object key) {
		return truck.get().get(key);
	}

	public static void remove(Object key) {
		truck.get().remove(key);
	}

	public static void clear() {
		truck.remove();
	}
}
