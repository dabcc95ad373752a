/*
 * Logs an OutOfMemoryError at error level with the current thread's name; the error is not
 * rethrown.
 */
package kd.bos.thread;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class OutOfMemoryObserver {
	private static final Log log = LogFactory.getLog(OutOfMemoryObserver.class);

	public static void onOutOfMemory(OutOfMemoryError error) {
		log.error("OutOfMemoryError in thread " + Thread.currentThread().getName(), error);
	}
}
