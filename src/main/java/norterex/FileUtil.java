/*
 * File helpers that let IOException escape unchecked through Lombok's SneakyThrows, so callers
 * need no throws clause.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import lombok.SneakyThrows;

public final class FileUtil {
	@SneakyThrows(IOException.class)
	public static void mkdirs(final File dir) {
		// Creates any missing parent folders too, and succeeds if the folder already exists.
		Files.createDirectories(dir.toPath());
	}

	@SneakyThrows(IOException.class)
	public static void copy(final File from, final File to) {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Deletes a file or a folder with all it holds.
	 */
	@SneakyThrows(IOException.class)
	public static void delete(final File file) {
		// listFiles is null for a plain file or a missing path, which ends the recursion. Children
		// are deleted first, so each folder is empty by the time it is deleted.
		final File[] children = file.listFiles();
		if (children != null) {
			for (final File child : children) {
				delete(child);
			}
		}
		Files.deleteIfExists(file.toPath());
	}
}
