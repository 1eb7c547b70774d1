/*
 * Background loop that watches one command for its detector, sleeping in one-second steps and
 * ending once the detector is disposed. Reported activity or a showing dialog restarts the count.
 * A full processTimeout of quiet seconds posts a HangDialogTask to the GUI thread.
 */
package norterex;

class HangWatchdog implements Runnable {

	final String command;
	final ProcessStopper callback;
	final HangingGitDetector owner;

	HangWatchdog(final HangingGitDetector creator, final String commandStr, final ProcessStopper callback) {
		owner = creator;
		command = commandStr;
		this.callback = callback;
	}

	@Override
	public void run() {
		HangingGitDetector.log.debug("starting hanging detection (timeout " + HangingGitDetector.processTimeout + "s)");

		while (true) {
			for (int i = 0; i < HangingGitDetector.processTimeout; i++) {
				Threads.sleepSeconds(1.);
				if (owner.isDisposed()) {
					HangingGitDetector.log.debug("disposed");
					return;
				}
				if (owner.consumeActivity()) {
					HangingGitDetector.log.debug("restart timer - communication");
					// continue then raises i to 0, so after a reset the whole timeout is counted again.
					i = -1;
					continue;
				}

				if (owner.dialogState != null && owner.dialogState.isDialogShowing()) {
					HangingGitDetector.log.debug("restart timer - dialog showing");
					i = -1;
					continue;
				}
			}

			// The outer loop then starts a fresh count, so with continued silence a new dialog
			// task is posted every processTimeout seconds.
			HangingGitDetector.log.debug("timed out");
			com.syntevo.common.gui.GuiThread.invokeLater(
					new HangDialogTask(this)
			);
		}
	}
}
