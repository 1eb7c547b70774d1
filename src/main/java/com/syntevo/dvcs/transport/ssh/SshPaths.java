package com.syntevo.dvcs.transport.ssh;

import java.io.File;

public final class SshPaths {
	/**
	 * The folder of the system SSH client's user files, ~/.ssh.
	 */
	public static File getSystemSshDir() {
		return new File(System.getProperty("user.home"), ".ssh");
	}
}
