/*
 * Holds one Persistable per key, created from SettingsDescriptions in the constructor. readAll
 * loads each key's properties file into its object, and writeAll stores each object's state into
 * that file. Values adapts one Properties object to both the reader and the writer interfaces.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The settings folder: one file of key=value lines per registered key, read at start and written
 * at exit.
 */
public final class SettingsStorage implements SshPreferences {
	public static final String CLEANUP = "DatabaseCleanupSettings";
	public static final String REPOSITORY_CONFIG = "RepositoryConfig";
	public static final String KEY_FILE_AUTH = "KeyFileAuth";
	public static final String SSH_SESSION_PREFERENCES = "SshSessionPreferences";
	public static final String SSH_PREFERENCES = "SshPreferences";
	public static final String TRANSPORT_SETTINGS = "TransportSettings";
	public static final String CONFIG_STORE = "ConfigStore";

	private final File dir;
	/**
	 * Insertion order is registration order, which readAll and writeAll follow; registering a key
	 * again replaces its object.
	 */
	private final Map<String, Persistable> objects = new LinkedHashMap<>();

	/**
	 * Registers every settings object of the program.
	 */
	public SettingsStorage(final File dir) {
		this.dir = dir;
		final DefaultSettingsDescription desc = new DefaultSettingsDescription();
		desc.register(REPOSITORY_CONFIG, RepositoryConfig.class, new AlternateTransportFactory(this));
		desc.register(KEY_FILE_AUTH, KeyFileAuth.class, new GitTransportFactory(this));
		desc.register(SSH_SESSION_PREFERENCES, com.syntevo.dvcs.transport.ssh.SshPreferences.class, new SshSessionTransportFactory(this));
		desc.register(SSH_PREFERENCES, com.syntevo.dvcs.transport.ssh.SshPreferences.class, new SshTransportFactory(this));
		desc.register(TRANSPORT_SETTINGS, TransportSettings.class, new TransportSettingsFactory(this));
		desc.register(CONFIG_STORE, ConfigStore.class, () -> new DefaultConfigStore(this, CONFIG_STORE));
		register(CleanupTimestamp.describeSettings());
		// Registered after the cleanup settings, so a key present in both keeps the object from
		// desc.
		register(desc);
	}

	/**
	 * System property norterex.settingsDir, else ~/.norterex.
	 */
	public static File getDefaultDir() {
		return new File(Config.getSystemPropertyOr("norterex.settingsDir", new File(System.getProperty("user.home"), ".norterex").getPath()));
	}

	public void register(final SettingsDescription description) {
		objects.putAll(description.createAll());
	}

	public <T> T get(final String key, final Class<T> type) {
		// An unknown key gives null, and a stored object of another type throws
		// ClassCastException.
		return type.cast(objects.get(key));
	}

	/**
	 * Reads every key, also after one fails; the last failure is thrown at the end.
	 */
	public void readAll() throws StateReadException {
		// Keeping only the last failure lets every other key still be read before throwing.
		StateReadException failure = null;
		for (final String key : objects.keySet()) {
			try {
				read(key);
			} catch (final StateReadException e) {
				failure = e;
			}
		}
		if (failure != null) {
			throw failure;
		}
	}

	/**
	 * Reads the file of one key; a key missing from it keeps its current value.
	 */
	public void read(final String key) throws StateReadException {
		final File file = getFile(key);
		// Without a file, readState is not called and the object keeps its defaults.
		if (!file.isFile()) {
			return;
		}
		final Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (final IOException | IllegalArgumentException e) {
			throw new StateReadException("Cannot read " + file, e);
		}
		objects.get(key).readState(new Values(properties));
	}

	public void writeAll() throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		for (final Map.Entry<String, Persistable> entry : objects.entrySet()) {
			final Properties properties = new Properties();
			// A fresh Properties per key, so the file holds only what writeState sets now, with
			// the key as the header comment.
			entry.getValue().writeState(new Values(properties));
			try (OutputStream out = new FileOutputStream(getFile(entry.getKey()))) {
				properties.store(out, entry.getKey());
			}
		}
	}

	private File getFile(final String key) {
		return new File(dir, key + ".properties");
	}

	/**
	 * Both spellings, writeState/readState and save/load, over the lines of one file.
	 */
	private static final class Values implements StateWriter, StateReader {
		private final Properties properties;

		Values(final Properties properties) {
			this.properties = properties;
		}

		@Override
		public void set(final String key, final String value) {
			// A null value removes the key, so a null written here leaves the key out of the file.
			if (value == null) {
				properties.remove(key);
			} else {
				properties.setProperty(key, value);
			}
		}

		@Override
		public String get(final String key) {
			return properties.getProperty(key);
		}

		@Override
		public Set<String> keys() {
			// Only string keys with string values are listed.
			return properties.stringPropertyNames();
		}
	}
}
