/*
 * Stores a File setting as its path string and reads it back; a null file passes a null value to
 * the writer, and a missing key yields the fallback.
 */
package norterex;

import java.io.File;

public final class ConfigFiles {
	public static void write(final ConfigWriter save, final String key, final File file) {
		save.set(key, file == null ? null : file.getPath());
	}

	public static File read(final ConfigReader load, final String key, final File fallback) {
		final String value = load.get(key);
		return value == null ? fallback : new File(value);
	}
}
