/*
 * Wraps a log4j Logger and forwards each level method to it unchanged, serving as both AppLogger
 * and LogSource. get() returns the logger named norterex through Logs, as a new wrapper on each
 * call. assertTrue passes the check to Assert.
 */
package norterex;

import org.apache.log4j.Logger;

/**
 * The program's logger over log4j.
 */
public class Log implements AppLogger, LogSource {
	private final Logger logger;

	Log(final Logger logger) {
		this.logger = logger;
	}

	public static Log get() {
		return Logs.get("norterex");
	}

	public static void assertTrue(final boolean condition) {
		Assert.check(condition);
	}

	public void trace(final String message) {
		logger.trace(message);
	}

	@Override
	public void debug(final String message) {
		logger.debug(message);
	}

	public void info(final String message) {
		logger.info(message);
	}

	@Override
	public void info(final String message, final Throwable thrown) {
		logger.info(message, thrown);
	}

	@Override
	public void warn(final String message, final Throwable thrown) {
		logger.warn(message, thrown);
	}

	@Override
	public void error(final String message) {
		logger.error(message);
	}

	@Override
	public void error(final String message, final Throwable thrown) {
		logger.error(message, thrown);
	}
}
