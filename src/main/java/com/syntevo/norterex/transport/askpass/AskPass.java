/*
 * Injector for one git command that lets git's SSH connection ask the main program for host key
 * decisions and credentials. execute registers this injector's id with SshSession and sets GIT_SSH
 * to the launcher script, so requests that carry the id reach answer. process unregisters the id
 * before stopping the process, and later requests are refused. For "auth", the session's key file
 * is preferred over a stored password.
 */
package com.syntevo.norterex.transport.askpass;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.syntevo.dvcs.transport.ssh.SshSession;

import norterex.ConfigSource;
import norterex.CredentialsStore;
import norterex.HostKeyStore;
import norterex.InjectorMain;
import norterex.KeyFileAuth;
import norterex.OutputCollector;
import norterex.ProcessControl;
import norterex.ProcessException;
import norterex.ProxySettings;
import norterex.SessionInfo;
import norterex.SshInjector;
import norterex.TaskExecutor;
import norterex.TransportException;

/**
 * The injector of one git command: its launcher runs InjectorMain as git's GIT_SSH, and once
 * started it answers that process's requests through the SshSession.
 */
public final class AskPass extends SshInjector implements SshSession.Responder {
	/**
	 * Each launcher task gets a new thread named "injector launcher".
	 */
	private static final TaskExecutor executor = task -> new Thread(task, "injector launcher").start();

	private final SessionInfo sessionInfo;
	private final CredentialsStore credentials;
	private final HostKeyStore hostKeys;

	public static SshInjector createInjector(final File cmdDir, final String protocol, final SessionInfo sessionInfo, final File launcherDir, final int port, final ProxySettings proxy, final ConfigSource configStore, final List commandOptions, final CredentialsStore credentials, final HostKeyStore hostKeys, final OutputCollector output) throws TransportException, ProcessException {
		// Only the protocol, launcher folder, port, session info and both stores are used; the
		// protocol string becomes the remote id passed to the superclass.
		return new AskPass(protocol, launcherDir, port, sessionInfo, credentials, hostKeys);
	}

	private AskPass(final String remoteId, final File launcherDir, final int port, final SessionInfo sessionInfo, final CredentialsStore credentials, final HostKeyStore hostKeys) throws TransportException, ProcessException {
		super(remoteId, launcherDir, port, executor, InjectorMain.class);
		this.sessionInfo = sessionInfo;
		this.credentials = credentials;
		this.hostKeys = hostKeys;
	}

	@Override
	protected void execute(final String scriptPath, final Map extraArgs) {
		SshSession.register(getId(), this);
		extraArgs.put("GIT_SSH", scriptPath);
	}

	@Override
	protected void executeWith(final String scriptPath, final Map extraArgs) {
		// Both entry points register the same way.
		execute(scriptPath, extraArgs);
	}

	@Override
	protected void process(final ProcessControl stopProcess) {
		SshSession.unregister(getId());
		stopProcess.stop();
	}

	/**
	 * "hostkey" host port algorithm base64-key: "yes" or "no"; "auth" host user: "key" file and the
	 * passphrase unless it is empty, "password" password, or nothing.
	 */
	@Override
	public List<String> answer(final String type, final List<String> params) throws IOException {
		if ("hostkey".equals(type)) {
			// The params are host, port, algorithm and the Base64 key; a non-numeric port, bad
			// Base64 or too few parameters throws, and SshSession logs it as a failed request.
			final boolean accepted = hostKeys.accept(params.get(0), Integer.parseInt(params.get(1)), params.get(2), Base64.getDecoder().decode(params.get(3)));
			return Collections.singletonList(accepted ? "yes" : "no");
		}
		if ("auth".equals(type)) {
			final KeyFileAuth auth = sessionInfo.getKeyFileAuth();
			if (auth != null && auth.hasFile()) {
				final String passphrase = auth.getPassphrase().getText();
				// The passphrase line is left out when empty, so an unencrypted key gets two
				// lines: "key" and the absolute path.
				return passphrase.isEmpty() ? Arrays.asList("key", auth.getFile().getAbsolutePath()) : Arrays.asList("key", auth.getFile().getAbsolutePath(), passphrase);
			}
			// The params hold host then user, and getPassword receives them as user, host; no
			// stored password gives an empty answer.
			final String password = credentials.getPassword(params.get(1), params.get(0));
			return password == null ? Collections.emptyList() : Arrays.asList("password", password);
		}
		return Collections.emptyList();
	}
}
