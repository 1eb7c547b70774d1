/*
 * Accepts a Runnable to run; where and when is left to implementations.
 */
package norterex;

public interface TaskExecutor {
	void execute(Runnable task);
}
