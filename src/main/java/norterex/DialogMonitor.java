package norterex;

/**
 * Tells whether a dialog is showing; meanwhile a silent process is not taken for hanging.
 */
interface DialogMonitor {
	boolean isDialogShowing();
}
