package norterex;

import java.io.File;

public final class LauncherDirs {
	/**
	 * The folder of the launcher scripts: "launcher" in the settings folder.
	 */
	public static File getLauncherDir() {
		final String settingsDir = Config.getSystemPropertyOr("norterex.settingsDir", new File(System.getProperty("user.home"), ".norterex").getPath());
		return new File(settingsDir, "launcher");
	}
}
