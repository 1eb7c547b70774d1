/*
 * writeText replaces a file's content with the text in UTF-8, creating the file if needed.
 * closeQuietly closes a stream and drops any IOException.
 */
package norterex;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class IoUtil {
	public static void writeText(final File file, final String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static void closeQuietly(final Closeable closeable) {
		try {
			closeable.close();
		} catch (final IOException ignored) {
		}
	}
}
