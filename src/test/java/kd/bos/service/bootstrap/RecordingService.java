/*
 * Records in a volatile static flag whether start or stop ran last, for other threads to read.
 */
package kd.bos.service.bootstrap;

import kd.bos.framework.lifecycle.Service;

public class RecordingService implements Service {
	static volatile boolean started;

	@Override
	public void start() {
		started = true;
	}

	@Override
	public void stop() {
		started = false;
	}
}
