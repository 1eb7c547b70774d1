/*
 * Looks up a resource URL for a class by delegating to ClassLocations.
 */
package norterex;

import java.net.URL;

public final class Resources {
	public static URL getResourceUrl(final Class cls, final String path) {
		return ClassLocations.getResource(cls, path);
	}
}
