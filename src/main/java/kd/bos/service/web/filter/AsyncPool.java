/*
 * Holds one shared executor for asynchronous web requests, created at class load with 10 core
 * threads and a maximum from JETTY_MAXTHREADS. A non-numeric value makes that initialization fail.
 */
package kd.bos.service.web.filter;

import kd.bos.resource.balancer.KDThreadPoolFactory;
import kd.bos.resource.balancer.allocator.threadpool.KDThreadPoolEnum;
import kd.bos.resource.balancer.allocator.threadpool.KDThreadPoolExecutor;

public class AsyncPool {

	// 核心线程数10，最大线程数取JETTY_MAXTHREADS（默认200）
	private static KDThreadPoolExecutor executor = KDThreadPoolFactory.getOrCreate(
			KDThreadPoolEnum.WEB.getResourceName(), 10,Integer.parseInt(System.getProperty("JETTY_MAXTHREADS","200")));

	public static KDThreadPoolExecutor getExecutor() {
		return executor;
	}

}
