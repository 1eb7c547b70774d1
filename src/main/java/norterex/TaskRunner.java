package norterex;

public final class TaskRunner {
	/**
	 * Runs the task on the window's progress runner; a failure is logged and shown in the window.
	 */
	public static void start(final TaskWindow window, final AppLogger logger, final BackgroundTask task) {
		window.getProgressRunner().run((progress, cancellation) -> {
			try {
				task.execute(progress);
				return task;
			} catch (final CanceledException e) {
				throw e;
			} catch (final Exception e) {
				logger.error(task.getClass().getSimpleName() + " failed: " + e.getMessage(), e);
				com.syntevo.common.gui.GuiThread.invokeLater(() -> window.showError(e.getMessage()));
				return null;
			} finally {
				task.cleanup();
			}
		});
	}
}
