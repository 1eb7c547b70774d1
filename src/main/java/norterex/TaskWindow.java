package norterex;

/**
 * A window whose progress bar shows the tasks that {@link TaskRunner} starts on it.
 */
public interface TaskWindow extends WindowContext {
	ProgressRunner getProgressRunner();
}
