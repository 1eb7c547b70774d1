package norterex;

import java.io.File;

public interface TransportProvider {
	/**
	 * @param protocol the remote's scheme, such as "ssh"; null for a command that talks to no remote over SSH
	 */
	SshClient openTransport(File cmdDir, CommandLine cmdLine, String protocol) throws TransportException, LauncherException;
}
