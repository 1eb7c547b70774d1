package norterex;

public interface ProgressTask {
	/**
	 * Runs in the background. A task that sees the cancellation throws {@link CanceledException}.
	 */
	TaskResult perform(ProgressMonitor progress, Cancellation cancellation);
}
