package com.syntevo.dvcs.transport.ssh;

import norterex.TransportSettings;

/**
 * The SSH side of the transport settings: whether the bundled client is the user's choice.
 */
public final class SshTransportSettings {
	private final TransportSettings settings;

	public SshTransportSettings(final TransportSettings settings) {
		this.settings = settings;
	}

	public boolean isSshClientEnabled() {
		return settings.isSshClientEnabled();
	}
}
