/*
 * Checks how the SSH client choice is made and used. The chooser widget preselects the bundled
 * client only when the home folder has no ".ssh" folder. A saved TransportSettings choice, written
 * and read back through a fresh SettingsStorage, decides which launcher the transport puts into
 * GIT_SSH.
 */
package norterex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.syntevo.dvcs.transport.ssh.SshSession;
import com.syntevo.dvcs.transport.ssh.SshTransportSettings;

public class SshClientChooserTest {
	@Test
	public void preselectsBundledClientOnlyWithoutSystemSshFolder() throws Exception {
		// The real home folder is saved so that the finally block can restore it for the rest of
		// the JVM.
		final String home = System.getProperty("user.home");
		final File dir = Files.createTempDirectory("home").toFile();
		final Shell shell = new Shell(GuiTestSupport.display());
		try {
			// The home folder now points at an empty temp folder, so there is no ".ssh" folder in
			// it.
			System.setProperty("user.home", dir.getPath());
			final SshClientChooser withoutSsh = new SshClientChooser();
			withoutSsh.createControl(shell);
			// With no ".ssh" folder the bundled client is the default.
			assertTrue(withoutSsh.isBundledSelected());

			// The ".ssh" check happens when a chooser's control is created, so a new chooser is
			// needed to see the folder that now exists.
			assertTrue(new File(dir, ".ssh").mkdir());
			final SshClientChooser withSsh = new SshClientChooser();
			withSsh.createControl(shell);
			assertFalse(withSsh.isBundledSelected());
			// An explicit select(true) overrides the default.
			withSsh.select(true);
			assertTrue(withSsh.isBundledSelected());
		} finally {
			System.setProperty("user.home", home);
			shell.dispose();
		}
	}

	@Test
	public void savedChoiceDecidesTheClientOfTheNextCommand() throws Exception {
		final File dir = Files.createTempDirectory("settings").toFile();
		final SshSession session = new SshSession();
		try {
			// Both choices use the same settings folder, so the second round overwrites the file
			// the first one wrote.
			for (final boolean bundled : new boolean[] {true, false}) {
				final SettingsStorage saved = new SettingsStorage(dir);
				saved.get(SettingsStorage.TRANSPORT_SETTINGS, TransportSettings.class).setSshClientEnabled(bundled);
				saved.writeAll();
				// The restarted storage knows only what writeAll put on disk, the same as after a
				// real restart.
				final SettingsStorage restarted = new SettingsStorage(dir);
				restarted.readAll();
				final ConfigStore configs = restarted.get(SettingsStorage.CONFIG_STORE, ConfigStore.class);
				final SshClient transport = RemoteTransportProvider.create(session, new SessionInfo(restarted.get(SettingsStorage.KEY_FILE_AUTH, KeyFileAuth.class)),
						new SshTransportSettings(restarted.get(SettingsStorage.TRANSPORT_SETTINGS, TransportSettings.class)), configs, new ProxySettings(),
						new CredentialsStore(configs), new HostKeyStore(new File(dir, "known_hosts")), session.getPort(), false, new TransportOptions())
						.openTransport(dir, new GitCommandLine(List.of("pull")), "ssh");
				final Map<String, String> environment = new HashMap<>();
				// addEnvironment fills in GIT_SSH with the path of the launcher script created for
				// this command.
				transport.addEnvironment(environment);
				try {
					final String launcher = Files.readString(new File(environment.get("GIT_SSH")).toPath());
					// Only the bundled launcher names InjectorMain, and only the system launcher
					// passes BatchMode=yes.
					assertEquals(bundled, launcher.contains(InjectorMain.class.getName()));
					assertEquals(!bundled, launcher.contains("BatchMode=yes"));
				} finally {
					// dispose is called in every round, even when an assertion fails, with a
					// callback that does nothing.
					transport.dispose(() -> { });
				}
			}
		} finally {
			session.close();
		}
	}
}
