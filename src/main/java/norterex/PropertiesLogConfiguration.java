/*
 * Builds a log configuration that holds exactly the properties loaded from a URL.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * log4j settings read from a properties resource.
 */
public final class PropertiesLogConfiguration extends DefaultLogConfiguration {
	public static PropertiesLogConfiguration load(final URL url) throws IOException {
		final PropertiesLogConfiguration configuration = new PropertiesLogConfiguration();
		// Clears whatever the parent class filled in, so that only the keys from the resource
		// remain.
		configuration.properties.clear();
		// The stream is closed even if loading fails; the IOException reaches the caller.
		try (InputStream in = url.openStream()) {
			configuration.properties.load(in);
		}
		return configuration;
	}
}
