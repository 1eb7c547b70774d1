package norterex;

/**
 * Posted on output and on dispose: closes the detector's hang dialog.
 */
final class HangStateCheck implements Runnable {
	private final HangingGitDetector detector;

	HangStateCheck(final HangingGitDetector detector) {
		this.detector = detector;
	}

	@Override
	public void run() {
		if (detector.hangDialog != null) {
			detector.hangDialog.close();
			detector.hangDialog = null;
		}
	}
}
