package norterex;

/**
 * On the GUI thread: moves a process's new output into its node and updates the view.
 */
final class ProcessStatusUpdater implements Runnable {
	private final ProcessStatus status;

	ProcessStatusUpdater(final ProcessStatus status) {
		this.status = status;
	}

	@Override
	public void run() {
		status.flushOutput(status.progressHandle);
		status.finish();
	}
}
