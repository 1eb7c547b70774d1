package norterex;

/**
 * The text components' model and preference: the font size, changed in Preferences.
 */
public final class TextComponentSettings {
	public record Configuration(int fontSize) {
	}

	private final RepositoryModel model;
	private final RepositoryInfo info;
	private volatile int fontSize;

	public TextComponentSettings(final RepositoryModel model, final RepositoryInfo info, final int fontSize) {
		this.model = model;
		this.info = info;
		this.fontSize = fontSize;
	}

	public RepositoryModel getModel() {
		return model;
	}

	public RepositoryInfo getInfo() {
		return info;
	}

	public Configuration getConfiguration() {
		return new Configuration(fontSize);
	}

	/**
	 * The font settings are the configuration's font size.
	 */
	public Configuration getFontSettings() {
		return getConfiguration();
	}

	public void setFontSize(final int fontSize) {
		this.fontSize = fontSize;
	}
}
