/*
 * Each pool gets its own thread factory, so thread numbering starts over per pool, e.g. web-1,
 * web-2 for the pool named web.
 */
package kd.bos.resource.balancer.allocator.threadpool;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 直接交付的线程池：线程用满时拒绝任务，线程以池名命名
 */
public class KDThreadPoolExecutor extends ThreadPoolExecutor {

	public KDThreadPoolExecutor(String name, int coreSize, int maxSize) {
		// Threads beyond coreSize exit after 60 idle seconds; a SynchronousQueue holds no tasks,
		// so once maxSize threads are busy the default AbortPolicy rejects new ones.
		super(coreSize, maxSize, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), new NamedThreadFactory(name));
	}

	private static class NamedThreadFactory implements ThreadFactory {
		private final String name;
		private final AtomicInteger count = new AtomicInteger();

		NamedThreadFactory(String name) {
			this.name = name;
		}

		@Override
		public Thread newThread(Runnable r) {
			// The counter is atomic because the pool may create threads from several callers at
			// once.
			return new Thread(r, name + "-" + count.incrementAndGet());
		}
	}
}
