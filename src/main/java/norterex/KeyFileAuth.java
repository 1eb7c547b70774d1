/*
 * Key-file SSH authentication holding an optional key file and a cached passphrase, with every
 * public method synchronized on the instance. The passphrase is resolved lazily through the
 * inherited resolvePassphrase and kept in the field. save and load use the keys "file" and
 * "passphrase", so the two methods must stay in step.
 */
package norterex;

import com.syntevo.dvcs.transport.ssh.AbstractKeyAuthentication;

import java.io.File;

public final class KeyFileAuth extends AbstractKeyAuthentication {
	private File file;
	private Passphrase passphrase;

	/**
	 * @param prefs preferences
	 */
	public static KeyFileAuth of(final SshPreferences prefs) {
		// The instance starts without a key file, so hasFile is false until load sets one.
		return new KeyFileAuth(prefs, null);
	}

	public static KeyFileAuth of(final SshPreferences prefs, final File file) {
		return new KeyFileAuth(prefs, file);
	}

	private KeyFileAuth(final SshPreferences prefs, final File file) {
		super(prefs);
		this.file = file;
	}

	public synchronized File getFile() {
		return file;
	}

	public synchronized Passphrase getPassphrase() {
		// The result replaces the cached value, so a resolved passphrase is what save writes
		// later; a null result throws instead.
		passphrase = resolvePassphrase(passphrase);

		if (passphrase == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}

		return passphrase;
	}

	public synchronized boolean hasFile() {
		return file != null;
	}

	public synchronized boolean matchesFile(final File file) {
		return ObjectUtil.equal(file, this.file);
	}

	public synchronized void save(final ConfigWriter save) {
		if (save == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		ConfigFiles.write(save, "file", file);

		writePassphrase(save, "passphrase", passphrase);
	}

	public synchronized void load(final ConfigReader load) throws ConfigException {
		if (load == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		file = ConfigFiles.read(load, "file", file);

		passphrase = readPassphrase(load, "passphrase");
	}
}
