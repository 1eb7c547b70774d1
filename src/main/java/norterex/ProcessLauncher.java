/*
 * Starts an external command with optional extra environment and optional UTF-8 input. It reads
 * stdout on the calling thread while stderr is read at the same time on the given executor or a
 * new thread. Each line goes to its handler after the listener hears of it. The exit code is
 * returned only after both streams have ended and the process has exited. Once the process has
 * started, the listener gets a stopper that ends the process and its descendants, and the finally
 * block disposes it whatever the outcome.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Runs a process to its end and hands its output lines to the handlers.
 */
public final class ProcessLauncher {
	/**
	 * @param executor runs the reader of stderr; null starts a thread for it
	 * @return the exit code
	 */
	public static int execute(final List command, final File dir, final String label, final Map environment,
			final ProcessOutputHandler stdout, final ProcessOutputHandler stderr, final ProcessOptions options,
			final ProcessListener listener, final String input, final TaskExecutor executor) throws ProcessException {
		final ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(dir);
		if (environment != null) {
			// Entries are added to the inherited environment and replace values that have the same
			// key.
			builder.environment().putAll(environment);
		}
		final Process process;
		try {
			process = builder.start();
		} catch (final IOException e) {
			// Start failures end here, before the listener has been run, so it is not disposed
			// either.
			throw new ProcessException("Could not start " + label + ": " + e.getMessage(), e);
		}
		try {
			if (listener != null) {
				listener.run(command, () -> {
					// Descendants are ended first, while they can still be found through the live
					// process.
					process.descendants().forEach(ProcessHandle::destroy);
					process.destroy();
				});
			}
			// The latch makes the caller wait for the stderr reader too, so no error line arrives
			// after the exit code has been returned.
			final CountDownLatch errorsRead = new CountDownLatch(1);
			final Runnable errorReader = () -> {
				try {
					readLines(process.getErrorStream(), stderr, listener);
				} finally {
					errorsRead.countDown();
				}
			};
			if (executor != null) {
				executor.execute(errorReader);
			} else {
				new Thread(errorReader, label + " stderr").start();
			}
			// The stream is closed even when there is no input, so a command that reads stdin sees
			// its end and does not wait.
			try (OutputStream in = process.getOutputStream()) {
				if (input != null) {
					in.write(input.getBytes(StandardCharsets.UTF_8));
				}
			} catch (final IOException e) {
				// A failed write, for example to a process that has already exited, is only
				// logged; its output is still read.
				Logs.get("norterex.process").debug(label + ": input not taken: " + e.getMessage());
			}
			// Both streams are drained at the same time, so a full pipe on one of them cannot
			// block the process.
			readLines(process.getInputStream(), stdout, listener);
			errorsRead.await();
			return process.waitFor();
		} catch (final InterruptedException e) {
			process.destroy();
			Thread.currentThread().interrupt();
			throw new ProcessException(label + " interrupted", e);
		} finally {
			if (listener != null) {
				listener.dispose();
			}
		}
	}

	/**
	 * Reads lines until the stream ends; an IOException ends reading quietly with a debug log, and
	 * the reader closes the stream.
	 */
	private static void readLines(final InputStream stream, final ProcessOutputHandler handler, final ProcessListener listener) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null; ) {
				if (listener != null) {
					listener.notifyActivity();
				}
				handler.handleLine(line);
			}
		} catch (final IOException e) {
			Logs.get("norterex.process").debug("output closed: " + e.getMessage());
		}
	}
}
