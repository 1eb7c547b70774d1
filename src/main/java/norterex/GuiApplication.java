/*
 * Starts the desktop program on the repository folder given as the only argument, and runs the SWT
 * event loop until the main shell closes. run reads the settings, prepares the SSH session and
 * host keys, opens the repository and builds the window. It may then show the first-start SSH
 * dialog and queue a detached join, and finally loads the refs and starts file watching. Menu
 * actions go through the ref model and the progress runner, which runs git off the GUI thread
 * through the GitCommandRunner and reports into the process view. shutdown stops the background
 * work and writes the settings, and its result is the process exit status.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.tmatesoft.svn.core.SVNException;

import com.syntevo.common.gui.GuiThread;
import com.syntevo.common.gui.MessageCollector;
import com.syntevo.dvcs.transport.ssh.SshPreferences;
import com.syntevo.dvcs.transport.ssh.SshSession;
import com.syntevo.dvcs.transport.ssh.SshTransportSettings;
import com.syntevo.sc.filemonitor.FileMonitor;
import com.syntevo.shared.gui.Labels;

/**
 * The program's start: opens the main window on the git repository named by the first argument.
 */
public final class GuiApplication implements TaskWindow {
	private static final Log log = Logs.get("norterex");

	private final File repositoryDir;
	/**
	 * Settings live in the default settings folder; run reads all of them at start, and shutdown
	 * writes them back.
	 */
	private final SettingsStorage settings = new SettingsStorage(SettingsStorage.getDefaultDir());
	private final SettingsRegistry registry = new SettingsRegistry();
	private final TextComponentSettings textSettings = new TextComponentSettings(new RepositoryModel(), new RepositoryInfo(), 10);
	private RepositoryContext textContext;
	private TextComponentView textView;
	private ProcessView processView;
	private GitCommandRunner gitRunner;
	private GitRepository repository;
	private RefGraphModel refModel;
	private Label statusLine;
	private MonitorThread monitorThread;
	private SshSession sshSession;
	private HostKeyStore hostKeys;
	private Shell shell;
	private TaskBarProgress progressBar;
	private Button cancelButton;
	private ProgressRunner progressRunner;

	GuiApplication(final File repositoryDir) {
		this.repositoryDir = repositoryDir;
	}

	public static void main(final String[] args) {
		// Any argument count other than one prints the usage and exits with status 2; otherwise
		// the folder is made absolute before use.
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
		// A settings read failure is only logged, and startup goes on.
		try {
			settings.readAll();
		} catch (final StateReadException e) {
			log.error("settings not read", e);
		}
		try {
			// Without the bundled SSH client, sshSession stays null; runGit then passes port 0,
			// and shutdown skips closing the session.
			sshSession = new SshSession();
		} catch (final IOException e) {
			log.error("bundled SSH client not available", e);
		}
		// Known host keys are kept in a file named known_hosts in the settings folder.
		hostKeys = new HostKeyStore(new File(SettingsStorage.getDefaultDir(), "known_hosts"));
		final Display display = Display.getDefault();
		repository = CloneOptions.defaults().getFactory().open(repositoryDir);
		// The window must exist before the main window is registered and before the refs are
		// reloaded, because open creates refModel.
		open(display);
		Application.getInstance().setMainWindow(this);
		// While no SSH client has been chosen, the preferences open in first-start mode.
		if (!getTransportSettings().isSshClientChosen()) {
			openPreferences(true);
		}
		// A clone left in the DETACHED_JOIN state queues the join on the GUI thread. When a
		// finished task's result is a DetachedJoinTask, the result handler set up in open
		// schedules finishJoin.
		if (repository.getCloneState().getState() == CloneState.DETACHED_JOIN) {
			display.asyncExec(new RepositoryActionRunnable(this,
					new DetachedJoinTask(repository, repository.getCloneState().getRemoteName(), new RepositoryMerger())));
		}
		refModel.reload();
		startFileMonitor(display);
		// Standard SWT loop: dispatch events while any are waiting, otherwise sleep until the next
		// one arrives.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return shutdown();
	}

	void configureLogging() {
		// A basic console setup at INFO is applied only when log4j has no root appenders yet, so
		// an existing configuration is kept. JFace and Trilead SSH logging are then routed through
		// this object.
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			BasicConfigurator.configure();
			Logger.getRootLogger().setLevel(Level.INFO);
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
		// Pull and Merge run git in the background, shown in the process view; Cancel stops git.
		final ResultSource refState = () -> refModel.createUpdate(true);
		// The ref state is a fresh update each time it is asked for. Git actions run their
		// arguments as a progress task, so runGit runs off the GUI thread.
		final ActionManager refActions = ActionManager.gitActions(refState,
				args -> progressRunner.run((monitor, cancellation) -> {
					runGit(args, cancellation);
					return null;
				}));
		addItem(repositoryMenu, "&Refresh", () -> refModel.reload());
		addItem(repositoryMenu, "&Pull", () -> refModel.runAfterResolve(ActionKey.PULL, ActionKey.PULL, refActions, refState));
		addItem(repositoryMenu, "&Merge", () -> refModel.runAfterResolveAlt(ActionKey.MERGE, ActionKey.MERGE_UPSTREAM, refActions, refState));
		addItem(repositoryMenu, "&SVN Log...", this::showSvnLog);
		addItem(repositoryMenu, "E&xit", shell::close);
		addItem(addMenu(menuBar, "&Edit"), "&Preferences", () -> openPreferences(false));

		final SashForm panes = new SashForm(shell, SWT.HORIZONTAL);
		panes.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The menu uses refModel only inside lambdas that run once an item is chosen, so building
		// it after the menu is fine. The progress runner is passed as a supplier because it is
		// created further down.
		refModel = RefGraphModel.create(new GraphContext(repository, new GraphCache(), new AppSettings(), this::showError,
				() -> progressRunner, registry), Log.get(), new RefTreeBuilder(true, true, true, true));
		new RefTreeView(panes, refModel);
		final SashForm rightPanes = new SashForm(panes, SWT.VERTICAL);
		processView = new ProcessView(rightPanes);
		textContext = new RepositoryContext(new AppSettings(), textSettings, registry);
		textView = new TextComponentView(rightPanes, textContext);
		// The text view is attached to its context right after creation.
		textContext.attach(textView);

		final Composite bottom = new Composite(shell, SWT.NONE);
		bottom.setLayout(new GridLayout(3, false));
		bottom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		statusLine = new Label(bottom, SWT.NONE);
		statusLine.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The summary is written only when it changed, so a reload alone leaves an error shown.
		final String[] summary = {null};
		refModel.addUpdateListener(() -> {
			final String text = refModel.createSummary() + "  " + refModel.createUpdate(true);
			if (!text.equals(summary[0])) {
				summary[0] = text;
				statusLine.setText(text);
			}
		});
		// Each completed load of the refs marks the cleanup state as OK now.
		refModel.addLoadListener(() -> settings.get(SettingsStorage.CLEANUP, CleanupState.class).markOkNow());
		progressBar = new TaskBarProgress(bottom);
		progressBar.getControl().setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		cancelButton = new Button(bottom, SWT.PUSH);
		cancelButton.setText("Cancel");
		cancelButton.setEnabled(false);
		cancelButton.addListener(SWT.Selection, e -> progressRunner.cancelProgress());

		// Progress updates are skipped once the bar's widget is disposed, as happens when the
		// window closes.
		final AbstractProgress progress = new AbstractProgress(progressBar) {
			@Override
			protected boolean shouldSkip() {
				return progressBar.isDisposed();
			}
		};
		// The Cancel button is enabled only while a task runs. The end callback checks for
		// disposal, since it can come after the window has closed.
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
			// Only a DetachedJoinTask result starts a follow-up: finishJoin runs later on the GUI
			// thread.
			if (result instanceof DetachedJoinTask) {
				display.asyncExec(this::finishJoin);
			}
		});
		// The git runner reports through the same progress object as the task bar.
		gitRunner = new GitCommandRunner(processView, progress);

		shell.setSize(1000, 700);
		shell.open();
	}

	/**
	 * Stops the background tasks and writes the settings; a ShutdownWatchdog ends a shutdown that hangs.
	 */
	private int shutdown() {
		// The watchdog starts before any step that could block, and is interrupted only after the
		// last one.
		final ShutdownWatchdog watchdog = new ShutdownWatchdog();
		watchdog.start();
		if (monitorThread != null) {
			monitorThread.interrupt();
		}
		if (sshSession != null) {
			sshSession.close();
		}
		// Running tasks are cancelled and waited for, so the settings are written only after every
		// task has ended.
		progressRunner.cancelProgress();
		progressRunner.waitForIdle();
		try {
			settings.writeAll();
		} catch (final IOException e) {
			log.error("settings not written", e);
		}
		watchdog.interrupt();
		// The status is 0 even when writing the settings failed.
		return 0;
	}

	/**
	 * The join closed the clone state it used: a fresh one is marked finished.
	 */
	private void finishJoin() {
		// The new state is flushed to disk at once, before the refs are reloaded.
		final CloneStateStorage cloneState = CloneOptions.defaults().getFactory().open(repositoryDir).getCloneState();
		cloneState.setState(CloneState.FINISHED);
		cloneState.flush();
		refModel.reload();
	}

	/**
	 * Runs git for the user, off the GUI thread. Pull talks to a remote: it carries the environment of
	 * the SSH client chosen now, and the launcher scripts go afterwards.
	 */
	private void runGit(final String[] args, final Cancellation cancellation) {
		// Every command but pull runs without extra environment.
		if (!"pull".equals(args[0])) {
			gitRunner.run(repositoryDir, null, cancellation, args);
			return;
		}
		try {
			final ConfigStore configs = settings.get(SettingsStorage.CONFIG_STORE, ConfigStore.class);
			// The transport is opened for the repository folder with these git arguments under the
			// "ssh" scheme; port 0 is passed when there is no bundled session.
			final SshClient transport = RemoteTransportProvider.create(sshSession, new SessionInfo(settings.get(SettingsStorage.KEY_FILE_AUTH, KeyFileAuth.class)),
					new SshTransportSettings(getTransportSettings()), configs, new ProxySettings(), new CredentialsStore(configs), hostKeys,
					sshSession == null ? 0 : sshSession.getPort(), settings.get(SettingsStorage.SSH_PREFERENCES, SshPreferences.class).isCompression(),
					new TransportOptions()).openTransport(repositoryDir, new GitCommandLine(Arrays.asList(args)), "ssh");
			final Map<String, String> environment = new HashMap<>();
			// The transport fills in the environment variables that git gets for this run.
			transport.addEnvironment(environment);
			try {
				gitRunner.run(repositoryDir, environment, cancellation, args);
			} finally {
				// dispose runs whether or not git failed, with a process control that does
				// nothing, since gitRunner.run has already returned.
				transport.dispose(() -> { });
			}
		} catch (final Exception e) {
			log.error("git " + args[0] + " failed", e);
			GuiThread.invokeLater(() -> showError(e.getMessage()));
		}
	}

	@Override
	public void showError(final String message) {
		// The message stays in the status line until the ref summary text next changes.
		statusLine.setText(message);
	}

	/**
	 * A change in the working tree reloads the refs; without change notifications, the legacy
	 * monitor's hint is shown.
	 */
	private void startFileMonitor(final Display display) {
		try {
			// Each change the file monitor reports schedules a ReloadRunnable on the GUI thread.
			// The monitor thread is a daemon, so it does not keep the JVM alive.
			final MainModel mainModel = new MainModel(refModel);
			monitorThread = new MonitorThread(this, new FileMonitor(repositoryDir,
					() -> GuiThread.invokeLater(new ReloadRunnable(this, mainModel, display))));
			monitorThread.setDaemon(true);
			monitorThread.start();
		} catch (final IOException | UnsupportedOperationException e) {
			final ProviderRegistry providers = new ProviderRegistry();
			new LegacyFileMonitor(this, "legacy", "Legacy", "", ProviderKind.FILE_MONITOR, null, true).register(providers);
			final MessageCollector hints = new MessageCollector();
			providers.collectChanges(hints);
			statusLine.setText(String.join(" ", hints.getMessages()));
		}
	}

	/**
	 * The first reload step: the refs of the model, while the window is open.
	 */
	static void reloadRefModel(final GuiApplication owner, final MainModel model, final Display display) {
		// Skipped once the display is disposed, because a queued reload may run after the window
		// has closed.
		if (!display.isDisposed()) {
			model.getRefModel().reload();
		}
	}

	/**
	 * The second reload step: the view of the refs.
	 */
	static void refreshRefModel(final GuiApplication owner, final MainModel model) {
		model.getRefModel().refresh();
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
				// Asks for every revision from 1 upward, with both bounds included, while the
				// progress monitor and cancellation are passed along.
				final List<RevisionData> entries = new SvnWcClient().readLog(url,
						new RevisionRange(1, RangeBoundary.INCLUDING, Long.MAX_VALUE, RangeBoundary.INCLUDING, 0), monitor, cancellation);
				snapshot = new RepositorySnapshot(SvnWcClient.format(entries), entries.size());
			} catch (final SVNException e) {
				// An SVN error becomes the shown text with a count of 0, so the user sees it in
				// the text view.
				snapshot = new RepositorySnapshot(e.getMessage(), 0);
			}
			final RepositorySnapshot shown = snapshot;
			// Widgets are updated only on the GUI thread.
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
		// One-element arrays let the dialog's listeners store values that are read after open
		// returns.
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
					// Outside the first start, the current choice is preselected and a font size
					// spinner is added, ranging from 6 to 72 in steps of 1.
					chooser.select(transport.isSshClientEnabled());
					Labels.createWrappingLabel("Text font size:", null, area);
					final Spinner spinner = new Spinner(area, SWT.BORDER);
					spinner.setValues(fontSize[0], 6, 72, 0, 1, 4);
					spinner.addListener(SWT.Modify, e -> fontSize[0] = spinner.getSelection());
				}
				// The selection is read once now and again on each change of choice, so bundled[0]
				// holds the last choice shown.
				bundled[0] = chooser.isBundledSelected();
				chooser.apply(choice -> bundled[0] = chooser.isBundledSelected());
				return area;
			}
		};
		if (dialog.open() == Window.OK || firstStart) {
			transport.setSshClientEnabled(bundled[0]);
			// The registry event fires only when the font size really changed.
			if (fontSize[0] != textSettings.getConfiguration().fontSize()) {
				textSettings.setFontSize(fontSize[0]);
				registry.fireChanged("settings.preferences.textcomponents");
			}
		}
	}

	private static Menu addMenu(final Menu menuBar, final String text) {
		// A cascade item in the menu bar carries the drop-down menu that is returned for adding
		// items.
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
