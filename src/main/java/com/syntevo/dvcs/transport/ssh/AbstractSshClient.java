/*
 * Base of the bundled SSH client setup for a git command. It keeps only the SSH command string
 * from its constructor and hands it to the subclass. The subclass puts it into the environment
 * before git runs and checks it when the environment is taken back. Results pass through
 * unchanged, init, dispose and validate do nothing, and usesScript returns true, so the
 * launcher-script route is taken.
 */
package com.syntevo.dvcs.transport.ssh;

import java.io.File;
import java.util.List;
import java.util.Map;

import norterex.CommandResult;
import norterex.ConfigSource;
import norterex.DisposeContext;
import norterex.LauncherException;
import norterex.ProxySettings;
import norterex.SshClient;
import norterex.TransportException;
import norterex.TransportOptions;
import norterex.ValidationResult;

/**
 * The bundled SSH client: git runs the injector's launcher script (usesScript), which connects
 * through the main program's SshSession.
 */
public abstract class AbstractSshClient implements SshClient {
	/**
	 * The value that both environment hooks receive; it is set once in the constructor.
	 */
	private final String sshCommand;

	protected AbstractSshClient(final String sshCommand, final File launcherDir, final int port, final SshSession sshSession, final ProxySettings proxy, final ConfigSource configSource, final TransportOptions options) throws TransportException, LauncherException {
		this.sshCommand = sshCommand;
	}

	protected abstract void putEnvironment(String sshCommand, Map environment);

	protected abstract void checkEnvironment(String expectedValue, Map environment);

	@Override
	public void init() {
	}

	@Override
	public void addEnvironment(final Map environment) {
		putEnvironment(sshCommand, environment);
	}

	@Override
	public void removeEnvironment(final Map environment) {
		checkEnvironment(sshCommand, environment);
	}

	@Override
	public CommandResult checkResult(final CommandResult result) {
		return result;
	}

	@Override
	public boolean usesScript() {
		return true;
	}

	@Override
	public void dispose(final DisposeContext output) {
	}

	@Override
	public void validate(final List proxySocks5, final ValidationResult result) {
	}
}
