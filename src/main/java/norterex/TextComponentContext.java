package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * What a text component reads: settings, the model it shows, its font; attached components are
 * configured again when their preferences change.
 */
public interface TextComponentContext {
	AppSettings getSettings();

	RepositoryModel getRepositoryModel();

	RepositoryModelView getRepositoryModelView();

	FontHolder createFont(Display display);

	void attach(TextComponentListener listener);

	void detach(TextComponentListener listener);

	RepositorySnapshot getSnapshot();

	int getCount();

	RepositoryInfo getRepositoryInfo();
}
