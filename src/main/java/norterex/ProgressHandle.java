package norterex;

/**
 * Cancel state of the running task, finished when the task ends.
 */
public interface ProgressHandle extends Cancellation {
	void finish();
}
