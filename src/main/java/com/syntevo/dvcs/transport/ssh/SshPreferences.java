/*
 * Holds the SSH compression flag and persists it as "true" or "false" under the key "compression";
 * load returns a new instance whose flag starts false.
 */
package com.syntevo.dvcs.transport.ssh;

import norterex.Persistable;
import norterex.SettingsStorage;
import norterex.StateReader;
import norterex.StateWriter;

/**
 * SSH preferences of the settings folder: whether the SSH connection is compressed.
 */
public final class SshPreferences implements Persistable {
	private boolean compression;

	public static SshPreferences load(final SettingsStorage storage) {
		return new SshPreferences();
	}

	public boolean isCompression() {
		return compression;
	}

	@Override
	public void writeState(final StateWriter state) {
		state.set("compression", String.valueOf(compression));
	}

	@Override
	public void readState(final StateReader state) {
		final String value = state.get("compression");
		if (value != null) {
			// An absent key keeps the current value; any text other than "true", ignoring case
			// after trimming, reads as false.
			compression = Boolean.parseBoolean(value.trim());
		}
	}
}
