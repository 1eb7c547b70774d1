/*
 * Sets up an SSH client for child processes by pointing the GIT_SSH environment variable at the
 * given command. All connection setup, including launcher directory, port, session, proxy and
 * options, is handed to the AbstractSshClient constructor.
 */
package norterex;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.syntevo.dvcs.transport.ssh.AbstractSshClient;
import com.syntevo.dvcs.transport.ssh.SshSession;

public class EnvironmentSshClient
extends AbstractSshClient {
    public EnvironmentSshClient(@NotNull String sshCommand, File launcherDir, int port, @NotNull SshSession sshSession, @NotNull ProxySettings proxy, @NotNull ConfigSource configSource, TransportOptions options) throws TransportException, LauncherException {
        // Java requires the super call first, so these null checks run only after the superclass
        // constructor has already received the arguments.
        super(sshCommand, launcherDir, port, sshSession, proxy, configSource, options);
        if (sshCommand == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (sshSession == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (proxy == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (configSource == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
    }

    @Override
    protected void putEnvironment(@NotNull String sshCommand, @NotNull Map environment) {
        if (sshCommand == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (environment == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Any child process started with this map runs sshCommand as its SSH program, because git
        // reads GIT_SSH for that purpose.
        environment.put("GIT_SSH", sshCommand);
    }

    @Override
    protected void checkEnvironment(@NotNull String expectedValue, @NotNull Map environment) {
        if (expectedValue == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (environment == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }
}
