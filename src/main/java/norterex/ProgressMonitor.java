package norterex;

/**
 * Receives the progress of a task. Implementations write the spelling they use; the other one
 * defaults to it or does nothing.
 */
public interface ProgressMonitor {
	default void setProgress(long value, long maxValue) {
	}

	default void setMessage(String message) {
	}

	default void reportProgress(long current, long max) {
		setProgress(current, max);
	}

	default void finish() {
	}

	default void reportEvent(long currentProgress, String message, boolean flag, SvnEvent event, long currentIteration) {
	}
}
