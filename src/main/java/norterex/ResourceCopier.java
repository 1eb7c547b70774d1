package norterex;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import lombok.SneakyThrows;

/**
 * Copies a text resource into a file, in the given charsets and line endings.
 */
public final class ResourceCopier {
	@SneakyThrows
	public static void copy(final URL source, final File target, final String sourceCharset, final String targetCharset, final LineEndings lineEndings) {
		final String text;
		try (InputStream in = source.openStream()) {
			text = new String(in.readAllBytes(), sourceCharset);
		}
		Files.write(target.toPath(), text.replaceAll("\r\n?|\n", lineEndings.separator).getBytes(targetCharset));
	}
}
