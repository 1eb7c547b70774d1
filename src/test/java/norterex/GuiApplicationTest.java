/*
 * Runs the whole GUI application against temporary folders and settings directories. runUntil
 * starts it with a polling timer that reads the main window and closes it, and statusLine reads
 * the window's status label. The tests check the title, the settings files written, the status
 * text and how library logging is routed into log4j.
 */
package norterex;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class GuiApplicationTest {
	/**
	 * Runs the program on the folder until the check, polled on the GUI thread, closes the window;
	 * returns the exit status.
	 */
	static int runUntil(final File folder, final File settingsDir, final Predicate<Shell> closes) throws IOException {
		// Presets the transport choice to false, so the settings load as already chosen.
		Files.writeString(new File(settingsDir, "TransportSettings.properties").toPath(), "sshClientEnabled=false\n");
		// Points the application at this settings directory; the property is cleared again after
		// the run.
		System.setProperty("norterex.settingsDir", settingsDir.getPath());
		final Display display = GuiTestSupport.display();
		// The timer is registered before run, which blocks this thread in the event loop. The
		// check first fires after 500 ms, then every 100 ms until it returns true.
		display.timerExec(500, new Runnable() {
			@Override
			public void run() {
				final Shell shell = Application.getInstance().getMainWindow().getShell();
				if (closes.test(shell)) {
					shell.close();
				} else {
					display.timerExec(100, this);
				}
			}
		});
		try {
			return new GuiApplication(folder).run();
		} finally {
			System.clearProperty("norterex.settingsDir");
		}
	}

	static String statusLine(final Shell shell) {
		// Relies on the window layout: the shell's second child is a composite whose first child
		// is the status label.
		return ((Label)((Composite)shell.getChildren()[1]).getChildren()[0]).getText();
	}

	@Test
	public void opensWindowOnRepositoryAndExits() throws Exception {
		final File repo = Files.createTempDirectory("repo").toFile();
		new GitRepository(repo).git("init", "-q");
		final File settingsDir = Files.createTempDirectory("settings").toFile();
		final List<String> titles = new ArrayList<>();
		// List.add returns true, so the window closes on the first poll and exactly one title is
		// recorded.
		assertEquals(0, runUntil(repo, settingsDir, shell -> titles.add(shell.getText())));
		assertEquals(List.of("NorteRex/Hg - " + repo.getPath()), titles);
		// The run writes settings files into the given directory and keeps the preset transport
		// choice.
		assertTrue(new File(settingsDir, "DatabaseCleanupSettings.properties").isFile());
		assertTrue(Files.readString(new File(settingsDir, "TransportSettings.properties").toPath()).contains("sshClientEnabled=false"));
	}

	@Test
	public void statusLineKeepsGitsMessageOnAFolderWithoutRepository() throws Exception {
		final File folder = Files.createTempDirectory("plain").toFile();
		final long end = System.currentTimeMillis() + 10000;
		final String[] status = new String[1];
		runUntil(folder, Files.createTempDirectory("settings").toFile(), shell -> {
			status[0] = statusLine(shell);
			// Stops as soon as git's fatal message appears, or after 10 seconds.
			return status[0].contains("fatal") || System.currentTimeMillis() > end;
		});
		assertTrue(status[0], status[0].contains("fatal: not a git repository"));
	}

	@Test
	public void jfaceAndTrileadLogsReachTheProgramLog() {
		final List<String> events = new ArrayList<>();
		final AppenderSkeleton appender = new AppenderSkeleton() {
			@Override
			protected void append(final LoggingEvent event) {
				events.add(event.getLoggerName() + " " + event.getLevel() + " " + event.getMessage());
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getRootLogger().addAppender(appender);
		// Setting DEBUG on the trilead logger lets its debug message through.
		Logger.getLogger("norterex.ssh.trilead").setLevel(Level.DEBUG);
		try {
			new GuiApplication(new File(".")).configureLogging();
			Policy.getLog().log(new Status(IStatus.WARNING, "test", "jface warning"));
			// An OK status is expected to produce no event.
			Policy.getLog().log(new Status(IStatus.OK, "test", "jface ok"));
			// Trilead level 50 arrives as DEBUG and level 10 as ERROR, each message prefixed with
			// the channel name and a colon.
			com.trilead.ssh2.log.Logger.logger.log(50, "Channel", "trilead debug");
			com.trilead.ssh2.log.Logger.logger.log(10, "Channel", "trilead error");
		} finally {
			Logger.getRootLogger().removeAppender(appender);
		}
		assertEquals(List.of("jface WARN jface warning", "norterex.ssh.trilead DEBUG Channel: trilead debug",
				"norterex.ssh.trilead ERROR Channel: trilead error"), events);
	}
}
