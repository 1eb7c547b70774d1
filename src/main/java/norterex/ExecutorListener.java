/*
 * Reacts only to the task queue going idle, by posting an IdleCheck for the owning ProgressRunner
 * to the GUI thread.
 */
package norterex;

class ExecutorListener implements TaskQueueListener {

	final ProgressRunner owner;

	ExecutorListener(final ProgressRunner owner) {
		this.owner = owner;
	}

	@Override
	public void onBegin(final Runnable runnable) {
	}

	@Override
	public void onEnd(final Runnable runnable) {
	}

	@Override
	public void onIdle() {
		com.syntevo.common.gui.GuiThread.invokeLater(new IdleCheck(this));
	}
}
