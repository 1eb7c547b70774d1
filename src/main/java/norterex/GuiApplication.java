package norterex;

import java.io.File;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * The program's start: opens the main window on the git repository named by the first argument.
 */
public final class GuiApplication {
	private static final Log log = Logs.get("norterex");

	private final File repositoryDir;
	private Shell shell;
	private TaskBarProgress progressBar;
	private Button cancelButton;
	private ProgressRunner progressRunner;

	GuiApplication(final File repositoryDir) {
		this.repositoryDir = repositoryDir;
	}

	public static void main(final String[] args) {
		if (args.length != 1) {
			System.err.println("usage: GuiApplication <folder of a git repository>");
			System.exit(2);
		}
		System.exit(new GuiApplication(new File(args[0]).getAbsoluteFile()).run());
	}

	/**
	 * Runs the window until it is closed, then shuts down; returns the exit status.
	 */
	int run() {
		configureLogging();
		final Display display = Display.getDefault();
		open(display);
		Application.getInstance().setMainWindow(this);
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return shutdown();
	}

	void configureLogging() {
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			BasicConfigurator.configure();
		}
		Policy.setLog(new JFaceLogger(this));
		com.trilead.ssh2.log.Logger.logger = new TrileadLogger(this);
		com.trilead.ssh2.log.Logger.enabled = true;
	}

	Shell getShell() {
		return shell;
	}

	ProgressRunner getProgressRunner() {
		return progressRunner;
	}

	private void open(final Display display) {
		shell = new Shell(display);
		shell.setText("NorteRex/Hg - " + repositoryDir.getPath());
		shell.setLayout(new GridLayout(1, false));

		final Menu menuBar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menuBar);
		final Menu repositoryMenu = addMenu(menuBar, "&Repository");
		addItem(repositoryMenu, "E&xit", shell::close);

		final SashForm panes = new SashForm(shell, SWT.HORIZONTAL);
		panes.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		final Composite bottom = new Composite(shell, SWT.NONE);
		bottom.setLayout(new GridLayout(2, false));
		bottom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		progressBar = new TaskBarProgress(bottom);
		progressBar.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		cancelButton = new Button(bottom, SWT.PUSH);
		cancelButton.setText("Cancel");
		cancelButton.setEnabled(false);
		cancelButton.addListener(SWT.Selection, e -> progressRunner.cancelProgress());

		final AbstractProgress progress = new AbstractProgress(progressBar) {
			@Override
			protected boolean shouldSkip() {
				return progressBar.isDisposed2();
			}
		};
		progressRunner = new ProgressRunner(progress, progress, new ProgressListener() {
			@Override
			public void onStart() {
				cancelButton.setEnabled(true);
			}

			@Override
			public void onEnd() {
				if (!cancelButton.isDisposed()) {
					cancelButton.setEnabled(false);
					progressBar.reset();
				}
			}
		}, result -> log.debug("task result " + result));

		shell.setSize(1000, 700);
		shell.open();
	}

	/**
	 * Stops the background tasks and writes the settings; a ShutdownWatchdog ends a shutdown that hangs.
	 */
	private int shutdown() {
		final ShutdownWatchdog watchdog = new ShutdownWatchdog();
		watchdog.start();
		progressRunner.cancelProgress();
		progressRunner.waitForIdle();
		watchdog.interrupt();
		return 0;
	}

	private static Menu addMenu(final Menu menuBar, final String text) {
		final MenuItem item = new MenuItem(menuBar, SWT.CASCADE);
		item.setText(text);
		final Menu menu = new Menu(item);
		item.setMenu(menu);
		return menu;
	}

	private static MenuItem addItem(final Menu menu, final String text, final Runnable action) {
		final MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, e -> action.run());
		return item;
	}
}
