package norterex;

/**
 * What a graph model needs from the program: settings, the window for errors and the background runner.
 */
public class GraphModelContext {
	private final AppSettings settings;
	private final WindowContext window;
	private final ProgressSupport progress;

	public GraphModelContext(AppSettings settings, WindowContext window, ProgressSupport progress,
			SettingsRegistry registry) {
		this.settings = settings;
		this.window = window;
		this.progress = progress;
	}

	public AppSettings getSettings() {
		return settings;
	}

	public WindowContext getWindow() {
		return window;
	}

	public ProgressSupport getProgress() {
		return progress;
	}
}
