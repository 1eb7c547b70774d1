package norterex;

/**
 * A task that {@link TaskRunner} runs off the GUI thread; when it ends without an error it is the
 * result that the runner's {@link ResultHandler} gets.
 */
public abstract class BackgroundTask implements TaskResult {
	protected abstract void execute(ProgressMonitor monitor);

	/**
	 * Runs after execute, also when it failed.
	 */
	protected abstract void cleanup();
}
