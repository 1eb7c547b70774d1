/*
 * Builds log4j 1.x Properties that send WARN and above from the root logger to a console appender
 * on System.err.
 */
package norterex;

import java.util.Properties;

/**
 * log4j settings: warnings and errors to stderr (stdout may carry a protocol).
 */
public class DefaultLogConfiguration {
	protected final Properties properties = new Properties();

	public DefaultLogConfiguration() {
		properties.setProperty("log4j.rootLogger", "WARN, stderr");
		properties.setProperty("log4j.appender.stderr", "org.apache.log4j.ConsoleAppender");
		properties.setProperty("log4j.appender.stderr.Target", "System.err");
		properties.setProperty("log4j.appender.stderr.layout", "org.apache.log4j.PatternLayout");
		// %p is the level, %c the logger name, %m the message and %n the line separator.
		properties.setProperty("log4j.appender.stderr.layout.ConversionPattern", "%p %c: %m%n");
	}

	Properties getProperties() {
		return properties;
	}
}
