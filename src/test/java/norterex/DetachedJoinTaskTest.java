/*
 * Tests joining a background clone into the main repository. layOut builds both repositories with
 * real git, giving them the same svn remote, revision maps and clone-state files. Each test then
 * runs a DetachedJoinTask on the main repository, through TaskRunner, the full GUI or execute
 * directly, and checks refs, logs, maps and state. The shared fields are filled by layOut and read
 * by the assertions.
 */
package norterex;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DetachedJoinTaskTest {
	/**
	 * Used as the svn-remote URL and, URL-encoded, as a directory in every revision map path.
	 */
	private static final String URL = "file:///svn/repo";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Background commits r1 to r5 in order, so b.get(2) is revision 3.
	 */
	private final List<String> b = new ArrayList<>();
	private GitRepository main;
	private String m3;
	private String l2;
	private String bgMap;

	/**
	 * Joins the output lines with newlines, so a one-line result such as a commit id compares
	 * directly.
	 */
	private static String git(final GitRepository repo, final String... args) {
		return String.join("\n", repo.exec(null, args));
	}

	private static String commit(final GitRepository repo, final String content, final String message) throws IOException {
		// The file name is "a" plus the message's first letter, so r1 to r5 all rewrite file "ar"
		// and l1 and l2 rewrite "al". The main r3 tree therefore matches background r3 only when
		// its content is "r3".
		write(new File(repo.getRootDir(), "a" + message.charAt(0)), content);
		git(repo, "add", "-A");
		git(repo, "-c", "user.name=T", "-c", "user.email=t@t", "commit", "-qm", message);
		return git(repo, "rev-parse", "HEAD");
	}

	private static void write(final File file, final String text) throws IOException {
		FileUtil.mkdirs(file.getParentFile());
		Files.writeString(file.toPath(), text);
	}

	private File revisionMap(final GitRepository repo, final String branch) {
		return new File(repo.getLayout().getRevisionMapDir(), URLEncoder.encode(URL, StandardCharsets.UTF_8) + "/refs/remotes/svn/" + branch);
	}

	private String read(final File file) throws IOException {
		return Files.readString(file.toPath());
	}

	/**
	 * Main: revision 3 and two local commits; background clone: revisions 1 to 5.
	 */
	private void layOut(final String mainContent, final String mainRevisions) throws Exception {
		main = new GitRepository(tmp.getRoot());
		git(main, "init", "-q", "--initial-branch=master");
		// The background repository sits at the main layout's detached-clone directory, which the
		// first test expects to be gone afterwards.
		final GitRepository bg = new GitRepository(main.getLayout().getDetachedCloneDir());
		FileUtil.mkdirs(bg.getRootDir());
		final StringBuilder map = new StringBuilder();
		git(bg, "init", "-q", "--initial-branch=master");
		for (final GitRepository repo : List.of(main, bg)) {
			git(repo, "config", "svn-remote.svn.url", URL);
			git(repo, "config", "--add", "svn-remote.svn.branch", "trunk:refs/remotes/svn/trunk");
			git(repo, "config", "--add", "svn-remote.svn.branch", "branches/b1:refs/remotes/svn/b1");
		}
		for (int r = 1; r <= 5; r++) {
			b.add(commit(bg, "r" + r, "r" + r));
			// Each map line holds a revision number, then that revision's commit id, for revisions
			// 1 to 5.
			map.append(r).append(' ').append(b.get(r - 1)).append('\n');
		}
		git(bg, "update-ref", "refs/remotes/svn/trunk", b.get(4));
		git(bg, "update-ref", "refs/remotes/svn/b1", b.get(1));
		git(bg, "update-ref", "-d", "refs/heads/master");
		bgMap = map.toString();
		write(revisionMap(bg, "trunk"), bgMap);
		write(revisionMap(bg, "b1"), "2 " + b.get(1) + "\n");
		write(bg.getLayout().getCloneStateFile(), "last-revision.svn=5\n");

		m3 = commit(main, mainContent, "r3");
		git(main, "update-ref", "refs/remotes/svn/trunk", m3);
		commit(main, "l1", "l1");
		l2 = commit(main, "l2", "l2");
		// mainRevisions is a format filled with m3, then l2. So "3 %s\n" maps only revision 3, and
		// "3 %s\n6 %s\n" also maps revision 6 to l2.
		write(revisionMap(main, "trunk"), String.format(mainRevisions, m3, l2));
		// The main state records state=join, the svn trunk branch, and revision 3 at head m3,
		// behind the background's revision 5.
		write(main.getLayout().getCloneStateFile(), "state=join\nremote=svn\nbranch.svn=trunk:refs/remotes/svn/trunk\n"
				+ "fetch-revision=3\nhead=" + m3 + "\nlast-revision.svn=3\n");
	}

	private DetachedJoinTask task() {
		return new DetachedJoinTask(CloneOptions.defaults().getFactory().open(tmp.getRoot()), new RemoteName("svn"), new RepositoryMerger());
	}

	/**
	 * Starts the task as the window does.
	 */
	private static TaskResult start(final DetachedJoinTask task) {
		// Creates the display on this thread, which pumpUntil then drives while the task runs. The
		// window drops errors, and the handler catches the result.
		GuiTestSupport.display();
		final TaskResult[] result = new TaskResult[1];
		final ProgressRunner runner = GuiTestSupport.progressRunner(r -> result[0] = r);
		TaskRunner.start(new TaskWindow() {
			@Override
			public ProgressRunner getProgressRunner() {
				return runner;
			}

			@Override
			public void showError(final String message) {
			}
		}, Logs.getRootLogger(), task);
		GuiTestSupport.pumpUntil(() -> result[0] != null, 30000);
		return result[0];
	}

	@Test
	public void joinsBackgroundCloneThroughTaskRunner() throws Exception {
		layOut("r3", "3 %s\n");
		final DetachedJoinTask task = task();
		assertSame(task, start(task));

		// The local commits l1 and l2 now sit on background r3, and r2 and r1 follow below it.
		assertEquals("l2\nl1\nr3\nr2\nr1", git(main, "log", "--format=%s", "master"));
		assertEquals(b.get(2), git(main, "rev-parse", "master~2"));
		assertEquals(b.get(4), git(main, "rev-parse", "refs/remotes/svn/trunk"));
		assertEquals(b.get(1), git(main, "rev-parse", "refs/remotes/svn/b1"));
		assertEquals(bgMap, read(revisionMap(main, "trunk")));
		assertEquals("2 " + b.get(1) + "\n", read(revisionMap(main, "b1")));
		final CloneStateStorage state = new CloneStateStorage(main.getLayout().getCloneStateFile());
		assertEquals(5, state.getLastRevision(new RemoteName("svn")));
		assertEquals("svn", state.getValue("hidden-remote"));
		assertEquals("svn", state.getValue("backup-remote"));
		assertFalse(main.getLayout().getDetachedCloneDir().exists());
	}

	@Test
	public void unequalTreesFailAndLeaveTheMainBranch() throws Exception {
		// Content "other" makes main r3's tree differ from background r3, so the join must refuse.
		layOut("other", "3 %s\n");
		// The window's status line shows the refusal, also after the reloads that follow it.
		final long end = System.currentTimeMillis() + 3000;
		final String[] status = new String[1];
		GuiApplicationTest.runUntil(tmp.getRoot(), Files.createTempDirectory("settings").toFile(), shell -> {
			status[0] = GuiApplicationTest.statusLine(shell);
			return System.currentTimeMillis() > end;
		});
		assertTrue(status[0], status[0].contains(m3) && status[0].contains(b.get(2)));
		assertEquals(l2, git(main, "rev-parse", "master"));
	}

	@Test
	public void metaFilesAreComparedByDefault() throws Exception {
		// Written before layOut, so main's r3 commit also records .gitignore. Background r3 lacks
		// it, so the trees differ.
		write(new File(tmp.getRoot(), ".gitignore"), "*.tmp\n");
		layOut("r3", "3 %s\n");
		try {
			task().execute(new ProgressMonitor() {
			});
			// fail throws an AssertionError, an Error rather than an Exception, so it escapes the
			// catch below.
			fail();
		} catch (final Exception e) {
			assertTrue(e.toString(), e instanceof CloneFailedException);
		}
	}

	@Test
	public void revisionOfTheMainLogOnlyKeepsItsRewrittenCommit() throws Exception {
		// Main maps revision 6 to l2, a local commit that the rewrite replaces.
		layOut("r3", "3 %s\n6 %s\n");
		task().execute(new ProgressMonitor() {
		});
		final String tip = git(main, "rev-parse", "master");
		assertNotEquals(l2, tip);
		// The joined map holds the background's revisions up to 5, then revision 6 pointing at the
		// rewritten tip instead of l2.
		assertTrue(read(revisionMap(main, "trunk")).endsWith("5 " + b.get(4) + "\n6 " + tip + "\n"));
	}
}
