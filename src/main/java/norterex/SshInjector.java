package norterex;

import com.trilead.ssh2.Connection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.log4j.PropertyConfigurator;

/**
 * Base class of injectors: creates a launcher script which starts the injector process in a separate JVM.
 *
 * @see Injector
 */
public abstract class SshInjector implements Injector {

	/**
	 * Create script file, make it executable, and return the file
	 *
	 * @param remoteId remote id
	 * @param tempDir  temporary directory
	 * @param executor process executor
	 * @param command  the command to launch the child process
	 * @return script file under windows, and shell-script under unix
	 */
	public static File createLauncher(final String remoteId, final File tempDir, final TaskExecutor executor, final List command) throws TransportException, ProcessException {
		// The list becomes one quoted command line in the script, followed by the script's own
		// arguments.
		return createLauncher(remoteId, tempDir, executor, new ScriptContentBuilder(command));
	}

	/**
	 * Create script file, make it executable, and return the file
	 *
	 * @param remoteId       remote id
	 * @param tempDir        temporary directory
	 * @param executor       process executor
	 * @param scriptContents creates the scripts file contents
	 * @return script file under windows, and shell-script under unix
	 */
	@SneakyThrows
	public static File createLauncher(
			final String remoteId,
			final File tempDir,
			final TaskExecutor executor,
			final ScriptWriter scriptContents) throws TransportException, ProcessException {
		File scriptFile;
		try {
			// Takes the first free name <remoteId>-N, with .cmd on Windows and .sh elsewhere.
			scriptFile = createScriptFile(remoteId, tempDir);
		} catch (final IOException e) {
			throw new InjectorException("Could not create launcher script '" + remoteId + "'.", e);
		}

		try {
			scriptContents.writeTo(scriptFile);
		} catch (final IOException e) {
			throw new InjectorException("Could not write launcher script '" + scriptFile + "'.", e);
		}

		// On Unix the script must be made executable. Both the chmod exit code and canExecute are
		// checked, because chmod can succeed on a location where execution is still refused.
		if (Platform.isUnix()) {
			final List chmodCommand = Arrays.asList(
					"chmod", "u+x", scriptFile.getAbsolutePath());
			final int chmodResult = ProcessLauncher.execute(
					chmodCommand,
					null,
					"chmod u+x",
					null,
					ProcessOutputHandler.DEFAULT,
					ProcessOutputHandler.DEFAULT,
					ProcessOptions.DEFAULT,
					null,
					null,
					executor
			);

			if (chmodResult != 0) {
				throw new InjectorException("Could not make shell script " + scriptFile.getAbsolutePath() + " executable.");
			}

			if (!scriptFile.canExecute()) {
				throw new InjectorException(
						"Though 'chmod u+x' succeeded, the " +
						"file '" + scriptFile.getAbsolutePath() + "' is not executable afterwards. " +
						"Maybe the location is mounted with non-executable flags?");
			}
		}

		return scriptFile;
	}

	static final Log log = Logs.get("norterex.transport.injector");

	/**
	 * Set debug.deleteScriptFile to false to keep the launcher file after stop.
	 */
	private static boolean deleteScriptOnExit = Config.getBoolean("debug.deleteScriptFile", true);

	private static final int MAX_SCRIPT_COUNT = Config.getInt("script.maxCount", 1, 100000, 100);

	private static final Random random = new Random();

	private final File scriptFile;
	private final int port;
	private final Class injectorClass;
	private final long id;

	protected abstract void execute(String scriptPath, Map extraArgs);

	protected abstract void executeWith(String scriptPath, Map extraArgs);

	protected abstract void process(ProcessControl stopProcess);

	/**
	 * Creates a new injector.
	 *
	 * @param remoteId    remote id
	 * @param tempDir     the temp dir is used to create files, used by the ssh client process.
	 * @param port        the port, to connect to
	 * @param executor    process executor
	 * @param injectorCls injector class
	 */
	protected SshInjector(final String remoteId, final File tempDir, final int port, final TaskExecutor executor,
			final Class injectorCls)
	throws TransportException, ProcessException {
		if (remoteId == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (executor == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (injectorCls == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}

		this.port = port;
		injectorClass = injectorCls;
		// The id reaches the child as -Dnorterex.id and is read back by InjectorProperties.getId.
		id = Math.abs(random.nextLong());
		// port and injectorClass must be assigned before this call, because buildLauncher reads
		// both.
		scriptFile = buildLauncher(remoteId, getId(), tempDir, executor);
	}

	@Override
	public final void start(final Map extraArgs) {
		if (extraArgs == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		execute(scriptFile.getAbsolutePath(), extraArgs);
	}

	@Override
	public final void startWith(final Map extraArgs) {
		if (extraArgs == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		executeWith(scriptFile.getAbsolutePath(), extraArgs);
	}

	/**
	 * Stop the injector and delete the launcher script, if configured.
	 *
	 * @param stopProcess the process's stop method can be called from here
	 */
	@Override
	@SneakyThrows
	public final void stop(final ProcessControl stopProcess) {
		if (stopProcess == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// The process is stopped before the script is deleted. A failed delete throws
		// InjectorException.
		process(stopProcess);

		if (deleteScriptOnExit && !scriptFile.delete()) {
			throw
				new InjectorException(
					"Could not delete NorteRex/Hg-SSH-client launcher script '" + scriptFile.getAbsolutePath() + "'." +
					" Maybe the sub-process is still running?"
				);
		}
	}

	@Override
	public void run(final List commandLine, final ProcessStopper stopper) {
		if (stopper == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
	}

	public void notifyActivity() {
	}

	@Override
	public void dispose() {
	}

	/**
	 * The ID of this instance of injector, see main arg id
	 *
	 * @return id
	 */
	protected final long getId() {
		return id;
	}

	/**
	 * Build the script file launcher
	 *
	 * @param remoteId remote id
	 * @param id       the id
	 * @param tempDir  the temporary dir 4 the injector-communication
	 * @param executor process executor
	 * @return shell-script
	 * @throws TransportException if creating the launcher file failed
	 */
	private File buildLauncher(
			final String remoteId,
			final long id,
			final File tempDir,
			final TaskExecutor executor) throws TransportException, ProcessException {

		if (remoteId == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		final StringBuilder javaBuf = new StringBuilder();
		// Launches the Java runtime of this process from java.home/bin/java, adding .exe on
		// Windows.
		javaBuf.append(Config.getSystemProperty("java.home")).append(File.separatorChar);
		javaBuf.append("bin").append(File.separatorChar);
		javaBuf.append("java");
		if (Platform.isWindows()) {
			javaBuf.append(".exe");
		}

		final List list = new ArrayList();

		list.add(javaBuf.toString());
		list.add("-cp");
		list.add(buildClasspath());
		// Each property here is read back in the child by InjectorProperties, so the names on both
		// sides must match.
		list.add("-Dnorterex.remoteId=" + remoteId);
		list.add("-Dnorterex.tempDir=" + tempDir.getAbsolutePath());
		list.add("-Dnorterex.id=" + id);
		list.add("-Dnorterex.port=" + port);
		list.add("-Dnorterex.logging=" + Config.getBoolean("injector.logging", false));
		final String preferIPv4Stack = "java.net.preferIPv4Stack";
		// preferIPv4Stack is forwarded only when set, so the child then uses the same setting.
		final String val = System.getProperty(preferIPv4Stack, null);
		if (val != null) {
			list.add("-D" + preferIPv4Stack + "=" + val);
		}

		// The main class comes last, after all JVM options.
		list.add(injectorClass.getName());

		// Every launcher file is named after "ssh", not the remote id. The remote id appears only
		// inside the command.
		return createLauncher("ssh", tempDir, executor, list);
	}

	private String buildClasspath() {
		// A set drops duplicates when several classes come from the same jar or directory. HashSet
		// order means the entry order in the classpath is not fixed.
		final Set classPathEntries = new HashSet();
		classPathEntries.add(ClassLocations.getLocation(Connection.class));
		classPathEntries.add(ClassLocations.getLocation(PropertyConfigurator.class));
		classPathEntries.add(ClassLocations.getLocation(ProcessSupport.class));
		classPathEntries.add(ClassLocations.getLocation(Logs.class));
		classPathEntries.add(ClassLocations.getLocation(ConcurrencySupport.class));
		classPathEntries.add(ClassLocations.getLocation(TextSupport.class));
		classPathEntries.add(ClassLocations.getLocation(TransportSupport.class));
		classPathEntries.add(ClassLocations.getLocation(CommonSupport.class));
		classPathEntries.add(ClassLocations.getLocation(SocketClient.class));
		classPathEntries.add(ClassLocations.getLocation(injectorClass));

		final StringBuilder classPathBuf = new StringBuilder();

		for (final Object entry : classPathEntries) {
			final File classPathEntry = (File)entry;

			if (classPathBuf.length() > 0) {
				classPathBuf.append(File.pathSeparatorChar);
			}
			classPathBuf.append(classPathEntry.getAbsolutePath());
		}

		return classPathBuf.toString();
	}

	/**
	 * Create a new script file in the temp dir
	 *
	 * @param name    file name, it will be extended by a ascending number
	 * @param tempDir tempdir will be used by the shell process
	 * @return script file
	 * @throws IOException if creating the file failed
	 */
	private static File createScriptFile(final String name, final File tempDir) throws IOException {
		// Tries ssh-0, ssh-1 and so on up to MAX_SCRIPT_COUNT. createNewFile checks and creates
		// atomically, so concurrent launchers never get the same file.
		for (int i = 0; i < MAX_SCRIPT_COUNT; ++i) {
			final String extension = Platform.isWindows() ? ".cmd" : ".sh";
			final String fileName = name + "-" + String.valueOf(i) + extension;
			final File shellScript = new File(tempDir, fileName);
			if (shellScript.createNewFile()) {
				log.debug("created SSH-script file " + shellScript);
				return shellScript;
			}
		}

		// Reached when every name is already taken, for example by scripts left from earlier runs.
		throw
			new IOException(
				"Could not create a SSH-script file in " + tempDir + " " +
				"(tried " + MAX_SCRIPT_COUNT + " times). " +
				"Please check, that after exiting NorteRex/Hg no " + name + "*-files are left " +
				"in the directory " + tempDir + ". " +
				"To increase the max script count, set it using the VM property " +
				"norterex.script.maxCount" +
				".");
	}
}
