/*
 * Creates Log wrappers over log4j loggers, by name or for the root, as a new wrapper on each call.
 * configure first resets log4j and only then applies the given properties, so settings from an
 * earlier configuration do not linger.
 */
package norterex;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Hands out the program's loggers.
 */
public final class Logs {
	public static Log get(final String name) {
		return new Log(Logger.getLogger(name));
	}

	public static Log getRootLogger() {
		return new Log(Logger.getRootLogger());
	}

	public static AppLogger getLogger(final String name) {
		return get(name);
	}

	public static void configure(final DefaultLogConfiguration configuration) {
		LogManager.resetConfiguration();
		PropertyConfigurator.configure(configuration.getProperties());
	}
}
