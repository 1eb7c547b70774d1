package com.syntevo.sc.filemonitor;

import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_DELETE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.TimeUnit;

import norterex.Log;

/**
 * Watches the folders below a working tree, its .git folder without the objects included.
 */
public final class FileMonitor {
	private final Path root;
	private final Runnable onChange;
	private final WatchService service;

	/**
	 * @param onChange runs on the watching thread once per burst of changes
	 * @throws UnsupportedOperationException where the JVM gives no change notifications
	 */
	public FileMonitor(File root, Runnable onChange) throws IOException {
		this.root = root.toPath();
		this.onChange = onChange;
		this.service = this.root.getFileSystem().newWatchService();
	}

	/** Blocks until the thread is interrupted. */
	public void watch() {
		try (service) {
			register(root);
			while (true) {
				WatchKey key = service.take();
				// Waits for the burst to end, so that one git command gives one report.
				while (key != null) {
					for (final WatchEvent<?> event : key.pollEvents()) {
						final Path path = ((Path)key.watchable()).resolve(String.valueOf(event.context()));
						if (event.kind() == ENTRY_CREATE && Files.isDirectory(path)) {
							register(path);
						}
					}
					key.reset();
					key = service.poll(200, TimeUnit.MILLISECONDS);
				}
				onChange.run();
			}
		} catch (final InterruptedException | ClosedWatchServiceException e) {
			// stopped
		} catch (final IOException e) {
			Log.get().warn("File monitor of " + root + " stopped", e);
		}
	}

	private void register(Path dir) throws IOException {
		Files.walkFileTree(dir, new SimpleFileVisitor<>() {
			@Override
			public FileVisitResult preVisitDirectory(Path path, BasicFileAttributes attrs) {
				if (path.endsWith(".git/objects")) {
					return FileVisitResult.SKIP_SUBTREE;
				}
				try {
					path.register(service, ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY);
					return FileVisitResult.CONTINUE;
				} catch (final IOException e) {
					// gone again, such as a temporary folder
					return FileVisitResult.SKIP_SUBTREE;
				}
			}

			@Override
			public FileVisitResult visitFileFailed(Path path, IOException e) {
				return FileVisitResult.CONTINUE;
			}
		});
	}
}
