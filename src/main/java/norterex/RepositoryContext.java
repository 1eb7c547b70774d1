/*
 * Supplies text components with settings, repository model, snapshot, count, fonts and repository
 * info, all read from the TextComponentSettings it wraps. Attached listeners are configured at
 * once, and again with a refresh whenever the text component preferences change, because the
 * SettingsListener registered in the constructor calls notifyListeners.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

final class RepositoryContext implements TextComponentContext {
	private final List listeners = new ArrayList();
	private final AppSettings settings;
	private final TextComponentSettings context;

	public RepositoryContext(AppSettings settings, TextComponentSettings context, SettingsRegistry registry) {
		this.settings = settings;
		this.context = context;

		registry.addListener("settings.preferences.textcomponents", new SettingsListener(this));
	}

	@Override
	public AppSettings getSettings() {
		return this.settings;
	}

	@Override
	public RepositoryModel getRepositoryModel() {
		return this.context.getModel();
	}

	@Override
	public RepositoryModelView getRepositoryModelView() {
		return this.context.getModel();
	}

	@Override
	public FontHolder createFont(Display display) {
		return FontHolders.create(this.context.getFontSettings(), display);
	}

	@Override
	public void attach(TextComponentListener listener) {
		// Configures before adding, so a new listener starts from the current configuration
		// without waiting for a settings change.
		listener.configure(this.context.getConfiguration());
		listeners.add(listener);
	}

	@Override
	public void detach(TextComponentListener listener) {
		// Removes only the first occurrence, so a listener attached twice must be detached twice.
		listeners.remove(listener);
	}

	@Override
	public RepositorySnapshot getSnapshot() {
		return this.context.getModel().getSnapshot();
	}

	@Override
	public int getCount() {
		return this.context.getModel().getCount();
	}

	@Override
	@NotNull
	public RepositoryInfo getRepositoryInfo() {
		return this.context.getInfo();
	}

	/**
	 * Each listener gets the configuration read fresh and is then refreshed.
	 */
	final void notifyListeners() {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			TextComponentListener listener = (TextComponentListener) iterator.next();

			listener.configure(this.context.getConfiguration());
			listener.refresh();
		}
	}
}
