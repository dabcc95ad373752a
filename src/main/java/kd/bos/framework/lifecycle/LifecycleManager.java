/*
 * Started services are kept in one static list; each is added only after its start returns, so
 * stop reaches only services that actually started.
 */
package kd.bos.framework.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * 按 ServiceLoader 的顺序启动服务，按相反顺序停止
 */
public class LifecycleManager {
	private static final List<Service> started = new ArrayList<>();

	public static synchronized void start() {
		for (Service service : ServiceLoader.load(Service.class)) {
			service.start();
			started.add(service);
		}
	}

	public static synchronized void stop() {
		for (int i = started.size() - 1; i >= 0; i--) {
			started.get(i).stop();
		}
		// Clearing lets start run again later without stopping the same services twice.
		started.clear();
	}
}
