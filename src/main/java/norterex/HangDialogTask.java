/*
 * Runs on the GUI thread after a watchdog timeout: builds a HangDialog for the watched command,
 * stores it on the detector and shows it.
 */
package norterex;

class HangDialogTask implements Runnable {

	final HangWatchdog watchdog;

	HangDialogTask(final HangWatchdog watchdog) {
		this.watchdog = watchdog;
	}

	@Override
	public void run() {
		watchdog.owner.hangDialog = new HangDialog(watchdog.command, watchdog.owner.sink, watchdog.owner.label);

		watchdog.owner.hangDialog.show(
				new HangDialogCallback(this)
		);
	}
}
