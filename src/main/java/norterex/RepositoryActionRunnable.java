/*
 * Starts the given background task through TaskRunner, using the application's main window and the
 * root logger.
 */
package norterex;

class RepositoryActionRunnable implements Runnable {
	final BackgroundTask task;
	final GuiApplication owner;

	RepositoryActionRunnable(GuiApplication owner, BackgroundTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		TaskRunner.start(Application.getInstance().getMainWindow(), Logs.getRootLogger(), this.task);
	}
}
