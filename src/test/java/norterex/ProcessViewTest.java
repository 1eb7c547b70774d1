/*
 * Drives a real ProcessView through GitCommandRunner with real git commands in a temporary
 * repository. Commands run on background threads while the test thread pumps SWT events. The test
 * then inspects the view's tree of command statuses and output lines, the hang dialog, and
 * cancellation of a running hook.
 */
package norterex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcessViewTest {
	static {
		// Set in the static initializer, so it is in place before any view or runner exists. The
		// hang test's timings, about 4.5 s to the first dialog and 4.9 s after output, rest on
		// this 5.
		System.setProperty("norterex.process.timeout", "5");
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ProcessView view = new ProcessView(new Shell(GuiTestSupport.display()));
	/**
	 * A handle that never reports cancellation.
	 */
	private final ProgressHandle handle = new ProgressHandle() {
		public void finish() {
		}

		public boolean isCancelled() {
			return false;
		}

		public void setActive(final boolean active) {
		}
	};
	private final GitCommandRunner runner = new GitCommandRunner(view, handle);

	private File repo(final String script) throws Exception {
		final File dir = tmp.getRoot();
		// Every repository gets an identity so the script's commits succeed, and the script must
		// exit with 0.
		final Process p = new ProcessBuilder("sh", "-c", "git init -q && git config user.email a@b && git config user.name a && " + script)
				.directory(dir).inheritIO().start();
		assertEquals(0, p.waitFor());
		return dir;
	}

	private int runAndPump(final File dir, final String... args) {
		// Integer.MIN_VALUE marks that the command has not finished yet.
		final AtomicInteger exit = new AtomicInteger(Integer.MIN_VALUE);
		new Thread(() -> exit.set(runner.run(dir, null, handle, args))).start();
		GuiTestSupport.pumpUntil(() -> exit.get() != Integer.MIN_VALUE, 60000);
		// Drains events still queued after the exit, so view updates posted by the command are
		// applied before the assertions.
		while (GuiTestSupport.display().readAndDispatch()) {
		}
		return exit.get();
	}

	@Test
	public void outputLinesTruncationAndFailure() throws Exception {
		final File dir = repo("for i in $(seq 150); do git commit -q --allow-empty -m c$i; done");
		assertEquals(0, runAndPump(dir, "log", "--oneline"));
		final ProcessStatus log = (ProcessStatus)view.group.getChild(0);
		// The 150 lines of output keep only the last 100, plus one truncation node in front.
		assertEquals(101, log.getChildCount());
		assertTrue(view.viewer.getExpandedState(log));
		assertTrue(log.getChild(0) instanceof TruncationNode);
		// git log lists newest first, so of c150 to c1 the kept lines run from c100 down to c1.
		assertTrue(((StatusNode)log.getChild(1)).getDescription().endsWith(" c100"));
		assertTrue(((StatusNode)log.getChild(100)).getDescription().endsWith(" c1"));

		assertNotEquals(0, runAndPump(dir, "checkout", "nosuchbranch"));
		final ProcessStatus failed = (ProcessStatus)view.group.getChild(1);
		final OutputLineNode line = (OutputLineNode)failed.getChild(0);
		assertTrue(line.isError() && line.getDescription().contains("nosuchbranch"));
		assertTrue(failed.isFailed() && failed.getDescription().endsWith(": exit code 1"));
		assertNotSame(log.getIcon(), failed.getIcon());
		assertEquals("Git commands: 2, 1 failed", view.viewer.getTree().getItem(0).getText());
	}

	private static Shell hangDialog() {
		return Arrays.stream(GuiTestSupport.display().getShells()).filter(s -> HangDialog.TITLE.equals(s.getText())).findFirst().orElse(null);
	}

	@Test
	public void hangDialogClosesOnOutputAndStopsProcess() throws Exception {
		// The hook prints nothing for 8 s, prints one line, then stays silent for 60 s.
		final File dir = repo("printf '#!/bin/sh\\nsleep 8\\necho back\\nsleep 60\\n' > .git/hooks/pre-commit && chmod +x .git/hooks/pre-commit");
		final AtomicInteger exit = new AtomicInteger(Integer.MIN_VALUE);
		final long start = System.currentTimeMillis();
		new Thread(() -> exit.set(runner.run(dir, null, handle, "commit", "--allow-empty", "-m", "x"))).start();
		GuiTestSupport.pumpUntil(() -> hangDialog() != null, 8000);
		// The dialog waits for about the 5 s timeout without output.
		assertTrue(System.currentTimeMillis() - start >= 4500);
		// The hook's output at about 8 s closes the dialog.
		GuiTestSupport.pumpUntil(() -> hangDialog() == null, 5000);
		final long output = System.currentTimeMillis();
		GuiTestSupport.pumpUntil(() -> hangDialog() != null, 8000);
		assertTrue(System.currentTimeMillis() - output >= 4900);
		// The dialog's first button is the stop button.
		final Button stop = (Button)Arrays.stream(hangDialog().getChildren()).filter(c -> c instanceof Button).findFirst().get();
		stop.notifyListeners(SWT.Selection, new Event());
		GuiTestSupport.pumpUntil(() -> exit.get() != Integer.MIN_VALUE, 5000);
		assertNotEquals(0, exit.get());
		assertNull(hangDialog());
	}

	@Test
	public void cancelStopsTheRunningGitCommandAndItsHook() throws Exception {
		// Diverging main and side branches force a true merge, which runs the pre-merge-commit
		// hook. The hook writes its pid and then execs sleep, so the pid stays that of the
		// sleeping process.
		final File dir = repo("git commit -q --allow-empty -m base && git branch side && git commit -q --allow-empty -m main && git checkout -q side"
				+ " && git commit -q --allow-empty -m side && git checkout -q - && printf '#!/bin/sh\\necho $$ > .git/hook.pid\\nexec sleep 40\\n' > .git/hooks/pre-merge-commit"
				+ " && chmod +x .git/hooks/pre-merge-commit");
		final GitRepository repository = new GitRepository(dir);
		final List<String> head = repository.git("rev-parse", "HEAD");
		final AtomicInteger exit = new AtomicInteger(Integer.MIN_VALUE);
		final ProgressRunner progressRunner = GuiTestSupport.progressRunner(result -> {
		});
		progressRunner.run((monitor, cancellation) -> {
			exit.set(runner.run(dir, null, cancellation, "merge", "--no-edit", "side"));
			return null;
		});
		final File pid = new File(dir, ".git/hook.pid");
		// A non-empty pid file shows that the hook is running.
		GuiTestSupport.pumpUntil(() -> pid.length() > 0, 10000);
		assertEquals(0, ((ProcessStatus)view.group.getChild(0)).getChildCount());
		assertTrue(view.viewer.getExpandedState(view.group));
		final long start = System.currentTimeMillis();
		progressRunner.cancelProgress();
		GuiTestSupport.pumpUntil(() -> exit.get() != Integer.MIN_VALUE, 5000);
		// The merge must end well within the hook's 40 s sleep.
		assertTrue(System.currentTimeMillis() - start < 2000);
		assertNotEquals(0, exit.get());
		final long hook = Long.parseLong(Files.readString(pid.toPath()).trim());
		// A stopped hook may stay a zombie under the machine's init, and a zombie has no command.
		GuiTestSupport.pumpUntil(() -> ProcessHandle.of(hook).flatMap(h -> h.info().command()).isEmpty(), 1000);
		// The cancelled merge left HEAD where it was.
		assertEquals(head, repository.git("rev-parse", "HEAD"));
		final ProcessStatus merge = (ProcessStatus)view.group.getChild(0);
		assertTrue(merge.isFailed() && merge.getDescription().endsWith(": exit code " + exit.get()));
	}
}
