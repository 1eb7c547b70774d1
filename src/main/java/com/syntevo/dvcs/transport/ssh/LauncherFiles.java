package com.syntevo.dvcs.transport.ssh;

import java.io.File;

import norterex.LauncherException;

public final class LauncherFiles {
	/**
	 * Makes the folder the launcher scripts go to.
	 */
	public static void prepare(final File launcherDir) throws LauncherException {
		if (!launcherDir.isDirectory() && !launcherDir.mkdirs()) {
			throw new LauncherException("Could not create the launcher folder " + launcherDir, null);
		}
	}
}
