/*
 * Builds a small SWT window, parented to the reporter's shell, that says a process gave no output
 * and offers a button to stop it. show() tells the reporter that a dialog is showing. The dispose
 * listener tells it the dialog has gone, whether it closed through the button, through close() or
 * through the window trim.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Tells that a process gave no output for a while and offers to stop it.
 */
final class HangDialog {
	static final String TITLE = "Process Not Responding";

	private final String command;
	private final HangReporter sink;
	private final String label;
	private Shell shell;

	HangDialog(final String command, final HangReporter sink, final String label) {
		this.command = command;
		this.sink = sink;
		this.label = label;
	}

	void show(final ProcessStopper stopper) {
		shell = new Shell(sink.getShell(), SWT.DIALOG_TRIM);
		shell.setText(TITLE);
		shell.setLayout(new GridLayout());
		final Label text = new Label(shell, SWT.WRAP);
		// The timeout is read when the dialog is built, so the text shows the value current at
		// that moment.
		text.setText(label + " gave no output for " + HangingGitDetector.processTimeout + " seconds:\n" + command);
		final Button stop = new Button(shell, SWT.PUSH);
		stop.setText("Stop Process");
		stop.addListener(SWT.Selection, e -> {
			// The process is stopped before the window goes, so the dispose listener reports the
			// dialog closed only after the stop was asked for.
			stopper.stop();
			close();
		});
		sink.dialogShowing(true);
		shell.addListener(SWT.Dispose, e -> sink.dialogShowing(false));
		shell.pack();
		shell.open();
	}

	void close() {
		// close() may run before show() or after the window is gone; in both cases it does
		// nothing.
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
	}
}
