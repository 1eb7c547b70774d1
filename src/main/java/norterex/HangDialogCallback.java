package norterex;

/**
 * The stop button of a hang dialog: stops the watched process.
 */
final class HangDialogCallback implements ProcessStopper {
	final HangDialogTask task;

	HangDialogCallback(final HangDialogTask task) {
		this.task = task;
	}

	@Override
	public void stop() {
		HangingGitDetector.log.info("stopping " + task.watchdog.command);
		task.watchdog.callback.stop();
	}
}
