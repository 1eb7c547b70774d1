package norterex;

import java.io.File;

public final class LauncherDirs {
	/**
	 * The folder of the launcher scripts: "launcher" in the settings folder.
	 */
	public static File getLauncherDir() {
		return new File(SettingsStorage.getDefaultDir(), "launcher");
	}
}
