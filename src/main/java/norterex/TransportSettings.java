/*
 * Holds the transport choice as a Boolean whose null means not yet chosen, and persists it under
 * one key. load returns a fresh, unchosen instance, and readState then fills it from storage.
 */
package norterex;

/**
 * The transport choice: the bundled SSH client or the system one, null until the user chose.
 */
public final class TransportSettings implements Persistable {
	private static final String KEY = "sshClientEnabled";
	private Boolean sshClientEnabled;

	public static TransportSettings load(final SettingsStorage storage) {
		return new TransportSettings();
	}

	public boolean isSshClientChosen() {
		return sshClientEnabled != null;
	}

	public boolean isSshClientEnabled() {
		return Boolean.TRUE.equals(sshClientEnabled);
	}

	public void setSshClientEnabled(final boolean enabled) {
		sshClientEnabled = enabled;
	}

	@Override
	public void writeState(final StateWriter state) {
		// Writes null while nothing is chosen.
		state.set(KEY, sshClientEnabled == null ? null : sshClientEnabled.toString());
	}

	@Override
	public void readState(final StateReader state) {
		final String value = state.get(KEY);
		if (value != null) {
			// The value is trimmed first; anything but true, ignoring case, reads as false.
			sshClientEnabled = Boolean.valueOf(value.trim());
		}
	}
}
