/*
 * Chooses and assembles the SSH transport for each command. create validates its inputs and fixes
 * the settings once, and openTransport builds a fresh client, injector and transport for every
 * command that names a protocol. A command with no protocol goes to the default provider instead.
 * The client sets GIT_SSH itself only when the setting is enabled and the port is positive;
 * otherwise a script-based client wraps the user's own SSH setup. Output collection is dropped
 * when compression is on.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.syntevo.dvcs.transport.ssh.LauncherFiles;
import com.syntevo.dvcs.transport.ssh.SshSession;
import com.syntevo.dvcs.transport.ssh.SshTransportSettings;
import com.syntevo.norterex.transport.askpass.AskPass;

public final class RemoteTransportProvider
implements TransportProvider {
    private final SshSession sshSession;
    private final SessionInfo sessionInfo;
    private final ConfigStore configStore;
    private final File launcherDir;
    private final int port;
    private final boolean useSshClient;
    private final CredentialsStore credentials;
    private final HostKeyStore hostKeys;
    private final ProxySettings proxy;
    private final boolean compression;
    private final TransportOptions options;

    public static TransportProvider create(@NotNull SshSession sshSession, @NotNull SessionInfo sessionInfo, @NotNull SshTransportSettings transportSettings, @NotNull ConfigStore configStore, @NotNull ProxySettings proxy, @NotNull CredentialsStore credentials, @NotNull HostKeyStore hostKeys, int port, boolean compression, @NotNull TransportOptions options) {
        if (sshSession == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (sessionInfo == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (transportSettings == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (configStore == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (proxy == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (credentials == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
        if (hostKeys == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        }
        if (options == null) {
            throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
        }
        // The launcher directory is looked up here rather than passed in by callers. useSshClient
        // combines the setting with port > 0; for example, an enabled setting with port 0 gives
        // false, so the script-based client is used.
        return new RemoteTransportProvider(sshSession, sessionInfo, configStore, LauncherDirs.getLauncherDir(), port, transportSettings.isSshClientEnabled() && port > 0, credentials, hostKeys, proxy, compression, options);
    }

    /**
     * The argument numbers in these messages follow this constructor's own parameter order, so
     * port (4), useSshClient (5) and compression (9) are the ones without a check.
     */
    private RemoteTransportProvider(@NotNull SshSession sshSession, @NotNull SessionInfo sessionInfo, @NotNull ConfigStore configStore, @NotNull File launcherDir, int port, boolean useSshClient, @NotNull CredentialsStore credentials, @NotNull HostKeyStore hostKeys, @NotNull ProxySettings proxy, boolean compression, @NotNull TransportOptions options) {
        if (sshSession == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (sessionInfo == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (configStore == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (launcherDir == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (credentials == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        }
        if (hostKeys == null) {
            throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
        }
        if (proxy == null) {
            throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
        }
        if (options == null) {
            throw new IllegalArgumentException("Argument 10 for @NotNull parameter must not be null");
        }
        this.sshSession = sshSession;
        this.sessionInfo = sessionInfo;
        this.configStore = configStore;
        this.launcherDir = launcherDir;
        this.port = port;
        this.useSshClient = useSshClient;
        this.credentials = credentials;
        this.hostKeys = hostKeys;
        this.proxy = proxy;
        this.compression = compression;
        this.options = options;
    }

    @Override
    public SshClient openTransport(@NotNull File cmdDir, @NotNull CommandLine cmdLine, @Nullable String protocol) throws TransportException, LauncherException {
        if (cmdDir == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (cmdLine == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // A null protocol means no SSH setup: the command goes to TransportProviders.DEFAULT
        // unchanged, and no launcher files are prepared.
        if (protocol == null) {
            return TransportProviders.DEFAULT.openTransport(cmdDir, cmdLine, protocol);
        }
        // Prepares the launcher directory before any client or injector that is given it is
        // constructed.
        LauncherFiles.prepare(this.launcherDir);
        OutputCollector output = new OutputCollector(this.options);
        // With useSshClient, the protocol string becomes the GIT_SSH command of
        // EnvironmentSshClient; otherwise ScriptSshClient builds a launcher from the GIT_SSH value
        // already in the process environment.
        SshClient sshClient = this.useSshClient ? new EnvironmentSshClient(protocol, this.launcherDir, this.port, this.sshSession, this.proxy, this.configStore, this.options) : new ScriptSshClient(this.launcherDir, this.proxy);
        // With compression on, null goes to both the injector and the transport in place of the
        // collector, so the collector built above is left unused.
        OutputCollector outputToUse = this.compression ? null : output;
        // cmdLine is cast to GitCommandLine to reach its command options, so any other CommandLine
        // type throws ClassCastException here.
        SshInjector sshInjector = AskPass.createInjector(cmdDir, protocol, this.sessionInfo, this.launcherDir, this.port, this.proxy, this.configStore, ((GitCommandLine)cmdLine).getCommandOptions(), this.credentials, this.hostKeys, outputToUse);
        return new SshTransport(sshClient, sshInjector, this.proxy, outputToUse, this.options);
    }
}
