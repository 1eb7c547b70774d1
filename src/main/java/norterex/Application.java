/*
 * Singleton holding the main window; the accessors are synchronized, so a window set on one thread
 * is seen by readers on others.
 */
package norterex;

/**
 * The running program and its main window.
 */
public final class Application {
	private static final Application instance = new Application();

	private GuiApplication mainWindow;

	public static Application getInstance() {
		return instance;
	}

	public synchronized GuiApplication getMainWindow() {
		return mainWindow;
	}

	synchronized void setMainWindow(final GuiApplication mainWindow) {
		this.mainWindow = mainWindow;
	}
}
