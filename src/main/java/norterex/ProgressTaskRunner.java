/*
 * Runs progress tasks, cancels progress and waits until the runner is idle.
 */
package norterex;

public interface ProgressTaskRunner {
	void run(ProgressTask task);

	void cancelProgress();

	void waitForIdle();
}
