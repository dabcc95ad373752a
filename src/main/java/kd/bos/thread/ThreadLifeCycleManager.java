/*
 * Ends a pooled task by dropping the thread's whole ThreadTruck map.
 */
package kd.bos.thread;

public class ThreadLifeCycleManager {

	/**
	 * 池线程处理完一个任务：清除其携带的上下文
	 */
	public static void end() {
		ThreadTruck.clear();
	}
}
