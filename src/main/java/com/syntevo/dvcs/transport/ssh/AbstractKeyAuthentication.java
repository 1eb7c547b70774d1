/*
 * Base for key authentications kept in the settings. The state reader and writer calls go to the
 * subclass's load and save, so a subclass implements only those two. Helpers write a passphrase's
 * text under a settings key and read it back, and fall back to an empty passphrase when none is
 * cached.
 */
package com.syntevo.dvcs.transport.ssh;

import norterex.ConfigException;
import norterex.ConfigReader;
import norterex.ConfigWriter;
import norterex.Passphrase;
import norterex.Persistable;
import norterex.SshPreferences;
import norterex.StateReadException;
import norterex.StateReader;
import norterex.StateWriter;

/**
 * A key authentication kept in the settings through save and load.
 */
public abstract class AbstractKeyAuthentication implements Persistable {
	protected AbstractKeyAuthentication(final SshPreferences prefs) {
	}

	public abstract void save(ConfigWriter save);

	public abstract void load(ConfigReader load) throws ConfigException;

	@Override
	public final void writeState(final StateWriter state) {
		save(state);
	}

	@Override
	public final void readState(final StateReader state) throws StateReadException {
		load(state);
	}

	/**
	 * The cached passphrase; without one, the key file is taken as not encrypted.
	 */
	protected Passphrase resolvePassphrase(final Passphrase cached) {
		return cached != null ? cached : Passphrase.EMPTY;
	}

	protected void writePassphrase(final ConfigWriter save, final String key, final Passphrase passphrase) {
		save.set(key, passphrase == null ? null : passphrase.getText());
	}

	protected Passphrase readPassphrase(final ConfigReader load, final String key) {
		// An absent key gives null, not an empty passphrase; resolvePassphrase is where null turns
		// into EMPTY.
		final String value = load.get(key);
		return value == null ? null : new Passphrase(value);
	}
}
