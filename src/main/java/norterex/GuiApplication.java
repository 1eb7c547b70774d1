package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.tmatesoft.svn.core.SVNException;

import com.syntevo.common.gui.GuiThread;
import com.syntevo.shared.gui.Labels;

/**
 * The program's start: opens the main window on the git repository named by the first argument.
 */
public final class GuiApplication implements TaskWindow {
	private static final Log log = Logs.get("norterex");

	private final File repositoryDir;
	private final SettingsStorage settings = new SettingsStorage(SettingsStorage.getDefaultDir());
	private final SettingsRegistry registry = new SettingsRegistry();
	private final TextComponentSettings textSettings = new TextComponentSettings(new RepositoryModel(), new RepositoryInfo(), 10);
	private RepositoryContext textContext;
	private TextComponentView textView;
	private ProcessView processView;
	private GitCommandRunner gitRunner;
	private GitRepository repository;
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
		try {
			settings.readAll();
		} catch (final StateReadException e) {
			log.error("settings not read", e);
		}
		final Display display = Display.getDefault();
		open(display);
		Application.getInstance().setMainWindow(this);
		if (!getTransportSettings().isSshClientChosen()) {
			openPreferences(true);
		}
		openRepository();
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

	@Override
	public ProgressRunner getProgressRunner() {
		return progressRunner;
	}

	private void open(final Display display) {
		shell = new Shell(display);
		shell.setText("NorteRex/Hg - " + repositoryDir.getPath());
		shell.setLayout(new GridLayout(1, false));

		final Menu menuBar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menuBar);
		final Menu repositoryMenu = addMenu(menuBar, "&Repository");
		addItem(repositoryMenu, "&SVN Log...", this::showSvnLog);
		addItem(repositoryMenu, "E&xit", shell::close);
		addItem(addMenu(menuBar, "&Edit"), "&Preferences", () -> openPreferences(false));

		final SashForm panes = new SashForm(shell, SWT.HORIZONTAL);
		panes.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final SashForm rightPanes = new SashForm(panes, SWT.VERTICAL);
		processView = new ProcessView(rightPanes);
		textContext = new RepositoryContext(new AppSettings(), textSettings, registry);
		textView = new TextComponentView(rightPanes, textContext);
		textContext.attach(textView);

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
		}, result -> {
			if (result instanceof DetachedJoinTask) {
				display.asyncExec(this::finishJoin);
			}
		});
		gitRunner = new GitCommandRunner(processView, progress);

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
		try {
			settings.writeAll();
		} catch (final IOException e) {
			log.error("settings not written", e);
		}
		watchdog.interrupt();
		return 0;
	}

	/**
	 * Opens the repository; one whose detached clone waits to be joined is joined in the background.
	 */
	private void openRepository() {
		repository = CloneOptions.defaults().getFactory().open(repositoryDir);
		if (repository.getCloneState().getState() == CloneState.DETACHED_JOIN) {
			shell.getDisplay().asyncExec(new RepositoryActionRunnable(this,
					new DetachedJoinTask(repository, repository.getCloneState().getRemoteName(), new RepositoryMerger())));
		}
	}

	private void finishJoin() {
		repository = CloneOptions.defaults().getFactory().open(repositoryDir);
		repository.getCloneState().setState(CloneState.FINISHED);
		repository.getCloneState().flush();
	}

	private TransportSettings getTransportSettings() {
		return settings.get(SettingsStorage.TRANSPORT_SETTINGS, TransportSettings.class);
	}

	/**
	 * Asks for an SVN URL and shows its log in the text view, or SVNKit's error.
	 */
	private void showSvnLog() {
		final InputDialog input = new InputDialog(shell, "SVN Log", "URL of the SVN repository:", "file:///", null);
		if (input.open() != Window.OK) {
			return;
		}
		final String url = input.getValue();
		progressRunner.run((monitor, cancellation) -> {
			RepositorySnapshot snapshot;
			try {
				final List<RevisionData> entries = new SvnWcClient().readLog(url,
						new RevisionRange(1, RangeBoundary.INCLUDING, Long.MAX_VALUE, RangeBoundary.INCLUDING, 0), monitor);
				snapshot = new RepositorySnapshot(SvnWcClient.format(entries), entries.size());
			} catch (final SVNException e) {
				snapshot = new RepositorySnapshot(e.getMessage(), 0);
			}
			final RepositorySnapshot shown = snapshot;
			GuiThread.invokeLater(() -> {
				textContext.getRepositoryModel().setSnapshot(shown);
				textView.refresh();
			});
			return null;
		});
	}

	/**
	 * Preferences: the SSH client and the text font size. On the first start, only the SSH client,
	 * with its intro; the choice shown is saved however the dialog closes.
	 */
	private void openPreferences(final boolean firstStart) {
		final TransportSettings transport = getTransportSettings();
		final SshClientChooser chooser = new SshClientChooser();
		final boolean[] bundled = new boolean[1];
		final int[] fontSize = {textSettings.getConfiguration().fontSize()};
		final Dialog dialog = new Dialog(shell) {
			@Override
			protected void configureShell(final Shell newShell) {
				super.configureShell(newShell);
				newShell.setText(firstStart ? SshClientTexts.getTitle() : "Preferences");
			}

			@Override
			protected Control createDialogArea(final Composite parent) {
				final Composite area = (Composite)super.createDialogArea(parent);
				if (firstStart) {
					Labels.createWrappingLabel(SshClientTexts.getIntroWithHint(), null, area);
				}
				chooser.createControl(area);
				if (!firstStart) {
					chooser.select(transport.isSshClientEnabled());
					Labels.createWrappingLabel("Text font size:", null, area);
					final Spinner spinner = new Spinner(area, SWT.BORDER);
					spinner.setValues(fontSize[0], 6, 72, 0, 1, 4);
					spinner.addListener(SWT.Modify, e -> fontSize[0] = spinner.getSelection());
				}
				bundled[0] = chooser.isBundledSelected();
				chooser.apply(choice -> bundled[0] = chooser.isBundledSelected());
				return area;
			}
		};
		if (dialog.open() == Window.OK || firstStart) {
			transport.setSshClientEnabled(bundled[0]);
			if (fontSize[0] != textSettings.getConfiguration().fontSize()) {
				textSettings.setFontSize(fontSize[0]);
				registry.fireChanged("settings.preferences.textcomponents");
			}
		}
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
