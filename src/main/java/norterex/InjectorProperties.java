package norterex;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Used inside the injector process to read the -D properties set by SshInjector.buildLauncher. A
 * missing or invalid value ends the process with exit code -1.
 */
public class InjectorProperties {

	/**
	 * Returns remote ID.
	 *
	 * @return remote ID
	 */
	public static String getRemoteId() {
		final String remoteId = Config.getSystemPropertyOr("norterex.remoteId", null);
		if (remoteId == null) {
			System.err.println("no remote id defined (-Dnorterex.remoteId=<remoteId>)");
			System.exit(-1);
		}

		return remoteId;
	}

	/**
	 * Returns the temp dir.
	 *
	 * @return temp dir
	 */
	public static File getTempDir() {
		final String tempDir = Config.getSystemPropertyOr("norterex.tempDir", null);
		if (tempDir == null) {
			System.err.println("no temp dir defined (-Dnorterex.tempDir=<temp-dir>)");
			System.exit(-1);
		}

		final File tempFile = new File(tempDir);
		// The directory must already exist; it is not created here.
		if (!tempFile.isDirectory()) {
			System.err.println("specified temp dir is invalid (" + tempDir + ")");
			System.exit(-1);
		}

		return tempFile;
	}

	/**
	 * Return the ID of this instance of the injector.
	 *
	 * @return the id
	 */
	public static long getId() {
		final String idStr = Config.getSystemPropertyOr("norterex.id", null);
		if (idStr == null) {
			System.err.println("no id defined (-Dnorterex.id=<id>)");
			System.exit(-1);
		}

		try {
			return Long.parseLong(idStr);
		} catch (final NumberFormatException nfe) {
			System.err.println("invalid id property " + idStr);
			System.exit(-1);
		}
		
		// Not reached, because System.exit does not return. The statement only satisfies the
		// compiler.
		return 0;
	}

	/**
	 * Check, if logging is enabled at all.
	 *
	 * @return true, if logging is enabled
	 */
	public static boolean isLogging() {
		// A missing property means logging is off.
		return Config.getSystemBoolean("norterex.logging", false);
	}

	/**
	 * Return the port the server will open.
	 *
	 * @return the port
	 */
	public static int getPort() {
		final String portStr = Config.getSystemPropertyOr("norterex.port", null);
		if (portStr == null) {
			System.err.println("no port defined (-Dnorterex.port=<port>)");
			System.exit(-1);
		}

		try {
			return Integer.parseInt(portStr);
		} catch (final NumberFormatException nfe) {
			System.err.println("invalid port property " + portStr);
			System.exit(-1);
		}
		
		return 0;
	}

	/**
	 * Initializes the logging of the injector process.
	 *
	 * @param tempDir temp dir
	 * @throws IOException in case of I/O errors
	 */
	public static void initLogging(final File tempDir) throws IOException {
		if (!isLogging()) {
			Logs.configure(new DefaultLogConfiguration());
			return;
		}

		// Set before logging is configured. Each run gets a new norterex-injector.*.log file in
		// tempDir.
		System.setProperty(
				"log4j.file",
				File.createTempFile("norterex-injector.", ".log", tempDir).getAbsolutePath());

		final URL log4jProperties =
				ClassLocations.getResource(
						InjectorProperties.class,
						"/norterex/injector.log4j.properties");

		// Falls back to default logging when the properties resource is missing.
		if (log4jProperties != null) {
			Logs.configure(PropertiesLogConfiguration.load(log4jProperties));
		} else {
			Logs.configure(new DefaultLogConfiguration());
		}
	}
}
