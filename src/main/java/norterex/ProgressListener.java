package norterex;

/**
 * Interface for listener listening on progress events on one {@link ProgressRunner}.
 */
public interface ProgressListener {

	/**
	 * Called on the GUI thread once, before the first of overlapping tasks.
	 */
	void onStart();

	/**
	 * Called on the GUI thread when the queue is idle and no task is counted.
	 */
	void onEnd();

}
