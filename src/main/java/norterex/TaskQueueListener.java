/*
 * Callbacks from TaskQueue around each task and when its queue empties.
 */
package norterex;

public interface TaskQueueListener {
	void onBegin(Runnable runnable);

	void onEnd(Runnable runnable);

	void onIdle();
}
