/*
 * Thin wrapper forwarding each call to one slf4j Logger; the package-private constructor means
 * only code in kd.bos.logging can create instances.
 */
package kd.bos.logging;

import org.slf4j.Logger;

/**
 * 日志，交由 slf4j 输出
 */
public class Log {
	private final Logger logger;

	Log(Logger logger) {
		this.logger = logger;
	}

	public void info(String format, Object... arguments) {
		logger.info(format, arguments);
	}

	public void warn(String msg, Throwable t) {
		logger.warn(msg, t);
	}

	public void error(String msg, Throwable t) {
		logger.error(msg, t);
	}
}
