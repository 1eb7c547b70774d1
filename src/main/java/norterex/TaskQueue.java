/*
 * Tasks wait in a deque guarded by this object's monitor. enqueue starts a single daemon worker on
 * first use. work takes tasks from the front and runs them one at a time, calling the listener
 * around each and onIdle when none remain. waitForIdle blocks until no task is queued or running.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Runs enqueued tasks one after another on one background thread.
 */
public final class TaskQueue {
	private static final Log log = Logs.get("norterex.taskQueue");

	private final TaskQueueListener listener;
	private final Deque<Runnable> tasks = new ArrayDeque<>();
	private Thread thread;
	private boolean running;

	public TaskQueue(final TaskQueueListener listener) {
		this.listener = listener;
	}

	/**
	 * @param first      run before the tasks already waiting
	 * @param logFailure log what the task throws, else let it end the queue's thread
	 */
	public synchronized void enqueue(final Runnable task, final boolean first, final boolean logFailure) {
		// Catching RuntimeException and Error here keeps the worker looping after a failing task.
		final Runnable entry = logFailure ? () -> {
			try {
				task.run();
			} catch (final RuntimeException | Error e) {
				log.error("task failed", e);
			}
		} : task;
		if (first) {
			tasks.addFirst(entry);
		} else {
			tasks.addLast(entry);
		}
		if (thread == null) {
			thread = new Thread(this::work, "TaskQueue");
			thread.setDaemon(true);
			thread.start();
		}
		// Wakes the worker waiting for tasks and any thread waiting in waitForIdle.
		notifyAll();
	}

	public synchronized boolean isBusy() {
		return running || !tasks.isEmpty();
	}

	public synchronized void waitForIdle() {
		// wait releases the monitor; the worker's notifyAll after each task rechecks the
		// condition, and an interrupt restores the flag and returns while still busy.
		while (isBusy()) {
			try {
				wait();
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private void work() {
		while (true) {
			final Runnable task;
			synchronized (this) {
				while (tasks.isEmpty()) {
					try {
						wait();
					} catch (final InterruptedException e) {
						return;
					}
				}
				task = tasks.removeFirst();
				// Set under the same lock as the removal, so isBusy never sees an empty deque with
				// nothing running between them.
				running = true;
			}
			// The listener and the task run outside the lock, so enqueue and isBusy callers are
			// not blocked meanwhile.
			listener.onBegin(task);
			try {
				task.run();
			} finally {
				listener.onEnd(task);
				final boolean idle;
				synchronized (this) {
					running = false;
					// Checked under the lock, but onIdle runs after it is released, so a task
					// enqueued meanwhile can follow onIdle.
					idle = tasks.isEmpty();
					notifyAll();
				}
				if (idle) {
					listener.onIdle();
				}
			}
		}
	}
}
