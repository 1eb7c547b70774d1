package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Display;

import com.syntevo.shared.gui.Gui;

/**
 * Runs a git command for the user: its node, output and hang detection go to the process view.
 */
public final class GitCommandRunner {
	private final ProcessView view;
	private final ProgressHandle handle;

	public GitCommandRunner(final ProcessView view, final ProgressHandle handle) {
		this.view = view;
		this.handle = handle;
	}

	/**
	 * Runs git with the arguments in the folder, off the GUI thread; environment may be null. Once the
	 * cancellation is set, the process and its children are stopped.
	 *
	 * @return the exit code, -1 if git could not run
	 */
	public int run(final File dir, final Map environment, final Cancellation cancellation, final String... gitArgs) {
		final List<String> command = new ArrayList<>();
		command.add("git");
		command.addAll(Arrays.asList(gitArgs));
		final String label = "git " + gitArgs[0];
		final ProcessStatus[] status = new ProcessStatus[1];
		Display.getDefault().syncExec(() -> {
			status[0] = new ProcessStatus(new ProcessInfo(String.join(" ", command)), handle);
			view.add(status[0]);
		});
		final AtomicBoolean flushPosted = new AtomicBoolean();
		final Runnable flush = () -> {
			flushPosted.set(false);
			status[0].flushOutput(handle);
			status[0].finish();
		};
		final TaskExecutor watchers = task -> {
			final Thread thread = new Thread(task, "hang watchdog");
			thread.setDaemon(true);
			thread.start();
		};
		final HangingGitDetector detector = new HangingGitDetector(label, watchers, view, view) {
			@Override
			public void run(final List command, final ProcessStopper stopper) {
				super.run(command, stopper);
				watchers.execute(() -> {
					while (!isDisposed()) {
						if (cancellation.isCancelled()) {
							stopper.stop();
							return;
						}
						Threads.sleepSeconds(0.1);
					}
				});
			}
		};
		Gui.asyncExec(flush);
		int exit;
		String message;
		try {
			exit = ProcessLauncher.execute(command, dir, label, environment, line -> addLine(status[0], line, false, flushPosted, flush),
					line -> addLine(status[0], line, true, flushPosted, flush), ProcessOptions.DEFAULT, detector, null, null);
			message = exit == 0 ? null : "exit code " + exit;
		} catch (final ProcessException e) {
			exit = -1;
			message = e.getMessage();
		}
		status[0].complete(message, exit != 0);
		return exit;
	}

	private static void addLine(final ProcessStatus status, final String line, final boolean error, final AtomicBoolean flushPosted, final Runnable flush) {
		status.addLine(line, error);
		if (flushPosted.compareAndSet(false, true)) {
			Gui.asyncExec(flush);
		}
	}
}
