/*
 * Gives access to the runner that executes progress tasks.
 */
package norterex;

public interface ProgressSupport {
	ProgressTaskRunner getProgressRunner();
}
