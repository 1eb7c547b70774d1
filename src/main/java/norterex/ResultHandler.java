/*
 * Callback that receives a finished task's TaskResult through its single method.
 */
package norterex;

public interface ResultHandler {
	void handle(TaskResult result);
}
