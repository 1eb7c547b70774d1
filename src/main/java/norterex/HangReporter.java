package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Where hang dialogs show: their parent shell, told when one opens or closes.
 */
interface HangReporter {
	Shell getShell();

	void dialogShowing(boolean showing);
}
