package norterex;

import java.io.File;
import java.net.URL;

import lombok.SneakyThrows;

public final class ClassLocations {
	/**
	 * The jar or class folder the class is loaded from.
	 */
	@SneakyThrows
	public static File getLocation(final Class cls) {
		return new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	public static URL getResource(final Class cls, final String path) {
		return cls.getResource(path);
	}
}
