/*
 * Runs real git commands over SSH against a private sshd on a free loopback port. The setup
 * creates RSA keys, authorizes only the "user" key, and builds a bare repository with one commit.
 * The static fields hold the folder, sshd process, session and URL that every test shares. The git
 * helper builds a transport with either the bundled or the system client, passes its environment
 * on to git, and afterwards checks that the launcher folder is empty again. Separate tests cover
 * the bundled client with an accepted key, the bundled client with a refused key, and the system
 * client.
 */
package norterex;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.syntevo.dvcs.transport.ssh.SshSession;
import com.syntevo.dvcs.transport.ssh.SshTransportSettings;

/**
 * Git over SSH against an sshd of the test's own, with the bundled and with the system client.
 */
public class SshTransportTest {
	/**
	 * The single temp folder holds the keys, the repository, sshd.log, the settings folder and the
	 * clone targets.
	 */
	private static File dir;
	private static Process sshd;
	private static SshSession session;
	private static String url;

	@BeforeClass
	public static void startSshd() throws Exception {
		dir = Files.createTempDirectory("sshd").toFile();
		for (final String key : Arrays.asList("host", "user", "other")) {
			// Three RSA keys with empty passphrases in PEM format: "host" for sshd, "user" which
			// the server accepts, and "other" which it refuses.
			run(dir, "ssh-keygen", "-q", "-t", "rsa", "-b", "2048", "-m", "PEM", "-N", "", "-f", key);
		}
		// Only the "user" public key is authorized, so the "other" key is turned down.
		Files.copy(new File(dir, "user.pub").toPath(), new File(dir, "authorized_keys").toPath());
		run(dir, "git", "init", "-q", "--bare", "--initial-branch=main", "repo.git");
		// commit-tree prints the new commit id as its first output line, and update-ref then
		// points main at it, so the bare repository gets one commit without any working tree.
		final String commit = run(dir, "git", "-c", "user.name=t", "-c", "user.email=t@t", "-C", "repo.git", "commit-tree", "-m", "c", "4b825dc642cb6eb9a060e54bf8d69288fbee4904").get(0);
		run(dir, "git", "-C", "repo.git", "update-ref", "refs/heads/main", commit);
		new File("/run/sshd").mkdirs();
		final int port;
		// Binding to port 0 gets a free port, and the socket is closed again so that sshd can take
		// that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// -D keeps sshd in the foreground and -e sends its log to stderr, which goes to sshd.log.
		// "-f /dev/null" means no config file is read, so every setting comes from the -o options,
		// which turn RSA keys and the sha1 key exchange back on.
		sshd = new ProcessBuilder("/usr/sbin/sshd", "-D", "-e", "-f", "/dev/null", "-p", String.valueOf(port), "-h", dir + "/host",
				"-o", "ListenAddress=127.0.0.1", "-o", "AuthorizedKeysFile=" + dir + "/authorized_keys", "-o", "StrictModes=no",
				"-o", "PermitRootLogin=yes", "-o", "PidFile=none", "-o", "HostKeyAlgorithms=+ssh-rsa", "-o", "PubkeyAcceptedAlgorithms=+ssh-rsa",
				"-o", "KexAlgorithms=+diffie-hellman-group14-sha1").redirectErrorStream(true).redirectOutput(new File(dir, "sshd.log")).start();
		// The loop tries to connect up to 50 times, 100 ms apart, until sshd accepts a connection,
		// and gives up after about five seconds.
		for (int i = 0; ; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (final java.io.IOException e) {
				assertTrue("sshd did not start", i < 50);
				Thread.sleep(100);
			}
		}
		// The URL uses the current user name and puts the absolute repository path right after the
		// port.
		url = "ssh://" + System.getProperty("user.name") + "@127.0.0.1:" + port + dir + "/repo.git";
		// The settings folder is pointed into the temp folder, and stopSshd clears the property
		// again.
		System.setProperty("norterex.settingsDir", dir + "/settings");
		session = new SshSession();
	}

	@AfterClass
	public static void stopSshd() {
		System.clearProperty("norterex.settingsDir");
		session.close();
		sshd.destroy();
	}

	@Test
	public void bundledClientClonesWithTheSettingsKey() throws Exception {
		final List<String> err = new ArrayList<>();
		// The bundled client clones with the accepted "user" key.
		assertEquals(0, git(true, "user", err, "clone", "-q", url, new File(dir, "bundled").getPath()));
		// The clone holds exactly the one commit created in the setup.
		assertEquals(1, run(new File(dir, "bundled"), "git", "log", "--oneline").size());
		// The first connection stores the server's RSA host key in the settings' known_hosts file.
		assertTrue(Files.readString(new File(dir, "settings/known_hosts").toPath()).contains("ssh-rsa"));
	}

	@Test
	public void bundledClientShowsTheRefusedKey() throws Exception {
		final List<String> err = new ArrayList<>();
		// With the refused "other" key the command must fail, and stderr has to name the key file
		// the server turned down.
		assertNotEquals(0, git(true, "other", err, "ls-remote", url));
		assertTrue(err.toString(), err.toString().contains("Permission denied (the server refused the key file " + dir + "/other)"));
	}

	@Test
	public void systemClientFetchesThroughItsLauncher() throws Exception {
		// The test process's GIT_SSH names a path, and a wrapper script is written there that runs
		// ssh with the "user" key and no host key checks.
		final File ssh = new File(System.getenv("GIT_SSH"));
		ssh.getParentFile().mkdirs();
		Files.writeString(ssh.toPath(), "#!/bin/sh\nexec ssh -i " + dir + "/user -o StrictHostKeyChecking=no -o UserKnownHostsFile=/dev/null \"$@\"\n");
		assertTrue(ssh.setExecutable(true));
		final List<String> err = new ArrayList<>();
		// The system client must succeed through that wrapper, and on failure the assertion
		// message shows the collected stderr.
		assertEquals(err.toString(), 0, git(false, null, err, "ls-remote", url));
	}

	/**
	 * Runs git through the transport of the chosen client and checks that its launchers are gone.
	 */
	private static int git(final boolean bundled, final String key, final List<String> err, final String... args) throws Exception {
		// The client choice is set only in memory and is never written to the settings folder.
		final TransportSettings settings = new TransportSettings();
		settings.setSshClientEnabled(bundled);
		final SettingsStorage storage = new SettingsStorage(new File(dir, "settings"));
		final ConfigStore configs = new DefaultConfigStore(storage, "ConfigStore");
		// With no key name, KeyFileAuth.of receives null instead of a key file.
		final TransportProvider provider = RemoteTransportProvider.create(session, new SessionInfo(KeyFileAuth.of(storage, key == null ? null : new File(dir, key))),
				new SshTransportSettings(settings), configs, new ProxySettings(), new CredentialsStore(configs),
				new HostKeyStore(new File(dir, "settings/known_hosts")), session.getPort(), false, new TransportOptions());
		final SshClient transport = provider.openTransport(dir, new GitCommandLine(Arrays.asList(args)), "ssh");
		final Map<String, String> env = new HashMap<>();
		transport.addEnvironment(env);
		// GIT_SSH always points into the launcher folder, for both clients.
		assertTrue(env.get("GIT_SSH").startsWith(LauncherDirs.getLauncherDir().getPath()));
		final List<String> command = new ArrayList<>(Arrays.asList("git"));
		command.addAll(Arrays.asList(args));
		try {
			// git's stderr lines go into err, so the tests can read the error text.
			return ProcessLauncher.execute(command, dir, "git", env, ProcessOutputHandler.DEFAULT, err::add, ProcessOptions.DEFAULT, null, null, null);
		} finally {
			transport.dispose(() -> { });
			// This check runs after dispose on both success and failure, so every call has to
			// remove its own launcher files.
			assertEquals(0, LauncherDirs.getLauncherDir().list().length);
		}
	}

	/**
	 * Runs a command that must exit with 0 and returns its stdout lines.
	 */
	private static List<String> run(final File cwd, final String... command) throws Exception {
		final List<String> out = new ArrayList<>();
		assertEquals(0, ProcessLauncher.execute(Arrays.asList(command), cwd, command[0], null, out::add, ProcessOutputHandler.DEFAULT, ProcessOptions.DEFAULT, null, null, null));
		return out;
	}
}
