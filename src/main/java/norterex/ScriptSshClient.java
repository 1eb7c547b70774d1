/*
 * Wraps the user's own SSH setup for child processes. At construction it reads GIT_SSH and writes
 * a launcher that runs the command non-interactively, for plink.exe on Windows or for a command
 * ending in ssh. On macOS with neither GIT_SSH nor SSH_ASKPASS set, it installs a bundled askpass
 * script instead. addEnvironment exports the launcher path under the chosen variable name, and
 * dispose deletes the launcher. When no launcher applies, the environment is left untouched.
 */
package norterex;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ScriptSshClient
implements SshClient {
    private final File launcherScript;
    /**
     * Starts as GIT_SSH and switches to SSH_ASKPASS only when the macOS askpass launcher is
     * created, so addEnvironment exports the path under the variable that launcher was made for.
     */
    private String envVarName;

    public ScriptSshClient(File launcherDir, @NotNull ProxySettings proxy) throws TransportException, LauncherException {
        if (proxy == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Must be set before createLauncher runs, because createLauncher reads it to look up the
        // user's SSH command.
        this.envVarName = "GIT_SSH";
        this.launcherScript = this.createLauncher(launcherDir, proxy);
    }

    @Override
    public void init() {
    }

    @Override
    public void addEnvironment(@NotNull Map environment) {
        if (environment == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (this.launcherScript != null) {
            environment.put(this.envVarName, this.launcherScript.getAbsolutePath());
        }
    }

    @Override
    public void removeEnvironment(@NotNull Map environment) {
        if (environment == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    @Override
    @NotNull
    public CommandResult checkResult(@NotNull CommandResult result) {
        if (result == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return result;
    }

    @Override
    public boolean usesScript() {
        return false;
    }

    @Override
    public void dispose(@NotNull DisposeContext output) {
        try {
            if (output == null) {
                throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
            }
            // A null launcher means nothing was created, so there is nothing to delete.
            if (this.launcherScript == null) {
                return;
            }
            if (!this.launcherScript.delete()) {
                throw new LauncherCleanupException("Could not delete NorteRex/Hg-SSH-client launcher script '" + this.launcherScript.getAbsolutePath() + "'. Maybe the sub-process is still running?");
            }
        }
        catch (Throwable thrown) {
            // Every throwable from the body, including the null-argument check and the cleanup
            // exception, is rethrown as-is rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void validate(List proxySocks5, @NotNull ValidationResult result) {
        if (result == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    private File createLauncher(File launcherDir, ProxySettings proxy) throws TransportException, LauncherException {
        String ssh = System.getenv(this.envVarName);
        if (ssh == null) {
            // Example: on macOS with neither variable set and the resource present, the result is
            // an ssh-askpass launcher; on other platforms, or with the resource missing, the
            // result is null.
            if (Platform.isMacOs() && System.getenv("SSH_ASKPASS") == null) {
                URL sshAskpassSource = Resources.getResourceUrl(this.getClass(), "/norterex/osx.ssh-askpass");
                if (sshAskpassSource != null) {
                    this.envVarName = "SSH_ASKPASS";
                    return SshInjector.createLauncher("ssh-askpass", launcherDir, null, new AskPassScriptWriter(this, sshAskpassSource));
                }
                return null;
            }
            return null;
        }
        // Example: a GIT_SSH value ending in plink.exe gives a launcher that runs it with -batch
        // on Windows; elsewhere the same value falls through and, since it does not end in ssh,
        // yields null.
        if (ssh.endsWith("plink.exe") && Platform.isWindows()) {
            ArrayList<String> command = new ArrayList<String>();
            command.add(ssh);
            command.add("-batch");
            return SshInjector.createLauncher("plink", launcherDir, null, command);
        }
        // Any value ending in ssh matches, and -o BatchMode=yes makes OpenSSH fail rather than
        // prompt for a password or passphrase.
        if (ssh.endsWith("ssh")) {
            ArrayList<String> command = new ArrayList<String>();
            command.add(ssh);
            command.add("-o");
            command.add("BatchMode=yes");
            return SshInjector.createLauncher("ssh", launcherDir, null, command);
        }
        return null;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // unchanged; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
