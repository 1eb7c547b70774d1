package norterex;

/**
 * Cancel state of the running task, finished when the task ends.
 */
public interface ProgressHandle extends Cancellation {
	void finish();

	/** Brackets a batch of updates that the task shows at once. */
	default void begin() {
	}

	default void end() {
	}
}
