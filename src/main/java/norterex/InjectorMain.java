/*
 * Runs as the SSH program git calls. It parses ssh-style arguments, then connects with Trilead and
 * asks the main program over a local socket for the host key verdict and the login, each request
 * tagged with this process's id. It runs the remote command and pipes stdin to the session and the
 * session's stdout and stderr back. It exits with the remote status, or 255 on any failure.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.List;

import com.trilead.ssh2.ChannelCondition;
import com.trilead.ssh2.Connection;
import com.trilead.ssh2.Session;

/**
 * The injector process: git runs it as its SSH program ({@code [-p port] [-o option] [user@]host
 * command}). It asks the main program for the host key verdict and the login, connects with
 * Trilead, runs the command and ends with its exit status.
 */
public final class InjectorMain {
	private static final Log log = Logs.get("norterex.transport.injector");

	public static void main(final String[] args) throws IOException {
		InjectorProperties.initLogging(InjectorProperties.getTempDir());
		// The process exit code is whatever run returns, so git sees the remote status or 255.
		System.exit(run(args));
	}

	private static int run(final String[] args) {
		// Without -l or a user@ prefix, the local user name is the login.
		String user = System.getProperty("user.name");
		String host = null;
		int port = 22;
		final StringBuilder command = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			// Once the host is found, every later argument belongs to the remote command, options
			// included, joined by single spaces. For example, "-p 2222 u@h git-upload-pack 'r'"
			// gives port 2222, user u, host h and the command "git-upload-pack 'r'".
			if (host != null) {
				command.append(command.length() > 0 ? " " : "").append(args[i]);
			} else if (args[i].equals("-G")) {
				// Before the host, -G ends the run with status 0 and no output.
				return 0; // git asks which kind of ssh this is
			} else if (args[i].equals("-p")) {
				port = Integer.parseInt(args[++i]);
			} else if (args[i].equals("-l")) {
				user = args[++i];
			} else if (args[i].equals("-o")) {
				// -o skips its value, so such options are accepted but have no effect.
				i++;
			} else if (!args[i].startsWith("-")) {
				// lastIndexOf splits at the last @, so a user name that contains @ stays whole.
				// Without any @, the user from -l or the default is kept.
				final int at = args[i].lastIndexOf('@');
				user = at < 0 ? user : args[i].substring(0, at);
				host = args[i].substring(at + 1);
			}
		}
		// A missing host or an empty command stops the run before any connection is made.
		if (host == null || command.length() == 0) {
			System.err.println("usage: [-p port] [user@]host command");
			return 255;
		}
		final long id = InjectorProperties.getId();
		final int serverPort = InjectorProperties.getPort();
		final Connection connection = new Connection(host, port);
		try {
			// The host key is accepted only if one line of the main program's reply is exactly
			// "yes".
			connection.connect((hostname, hostPort, algorithm, key) -> SocketClient.sendRequest(serverPort, "hostkey", String.valueOf(id), hostname,
					String.valueOf(hostPort), algorithm, Base64.getEncoder().encodeToString(key)).contains("yes"));
			if (!authenticate(connection, serverPort, id, host, user)) {
				return 255;
			}
			final Session session = connection.openSession();
			session.execCommand(command.toString());
			// The stdin copy closes the session's input when local input ends, so the remote
			// command sees end of file.
			copy(System.in, session.getStdin(), true);
			// The stderr copy runs on its own thread and is joined below, so all error output is
			// written before the exit status is read.
			final Thread errors = copy(session.getStderr(), System.err, false);
			SocketClient.copyStream(session.getStdout(), System.out);
			errors.join();
			// This waits at most five seconds for the exit status. If none arrives, the status is
			// null and the result is 255.
			session.waitForCondition(ChannelCondition.EXIT_STATUS, 5000);
			final Integer status = session.getExitStatus();
			return status == null ? 255 : status;
		} catch (final IOException | InterruptedException e) {
			log.info("connection to " + host + " failed", e);
			// The message goes to stderr in the form ssh uses, and the cause's message is added
			// when there is one.
			System.err.println("ssh: " + user + "@" + host + ":" + port + ": " + e.getMessage() + (e.getCause() != null ? " (" + e.getCause().getMessage() + ")" : ""));
			return 255;
		} finally {
			// The connection is closed on every path, including the early return after a failed
			// login.
			connection.close();
		}
	}

	/**
	 * Asks the main program for the login and decodes each reply line. A first line "key" selects
	 * public-key login with the key file path and an optional passphrase; "password" with exactly
	 * two lines selects password login. Anything else counts as no key file set. On refusal it
	 * prints the reason to stderr and returns false.
	 */
	private static boolean authenticate(final Connection connection, final int serverPort, final long id, final String host, final String user) throws IOException {
		final List<String> login = SocketClient.sendRequest(serverPort, "auth", String.valueOf(id), host, user);
		for (int i = 0; i < login.size(); i++) {
			login.set(i, StringCodec.decode(login.get(i)));
		}
		if (login.size() >= 2 && login.get(0).equals("key")) {
			// The third line, if present, is the key file's passphrase; without it, null is
			// passed.
			if (connection.authenticateWithPublicKey(user, new File(login.get(1)), login.size() > 2 ? login.get(2) : null)) {
				return true;
			}
			System.err.println(user + "@" + host + ": Permission denied (the server refused the key file " + login.get(1) + ").");
		} else if (login.size() == 2 && login.get(0).equals("password")) {
			if (connection.authenticateWithPassword(user, login.get(1))) {
				return true;
			}
			System.err.println(user + "@" + host + ": Permission denied (the server refused the password).");
		} else {
			System.err.println(user + "@" + host + ": no key file is set in the SSH settings.");
		}
		return false;
	}

	/**
	 * Copies in a new thread; with closeOut (git's input) the thread does not keep the process alive.
	 */
	private static Thread copy(final InputStream in, final OutputStream out, final boolean closeOut) {
		final Thread thread = new Thread(() -> {
			try {
				SocketClient.copyStream(in, out);
				if (closeOut) {
					out.close();
				}
			} catch (final IOException e) {
				// A failing stream, for example when the session closes, ends the copy quietly
				// with a debug note.
				log.debug("stream closed: " + e.getMessage());
			}
		});
		thread.setDaemon(closeOut);
		thread.start();
		return thread;
	}
}
