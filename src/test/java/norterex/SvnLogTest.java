/*
 * Builds local SVN repositories with SVNKit, one new folder per revision, and tests how
 * SvnWcClient.readLog reads the log. It covers the full range and a limited range, the progress it
 * reports, the formatted text, the error for a missing repository, a path that only appears in
 * late revisions, and cancellation. The helpers supply the full range, a cancellation that fires
 * after a set number of checks, and a monitor that records progress. One more test checks that
 * changing the font size reconfigures a text view attached to a RepositoryContext.
 */
package norterex;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

public class SvnLogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static RevisionRange all() {
		// Both ends are included and there is no upper bound. With 0 as the last argument all
		// three entries come back, while the limited call below passes 1 and gets a single entry.
		return new RevisionRange(1, RangeBoundary.INCLUDING, Long.MAX_VALUE, RangeBoundary.INCLUDING, 0);
	}

	/**
	 * Cancelled from the check after the given number of checks.
	 */
	private static Cancellation cancelledAfter(final int checks) {
		// A one-element array lets the anonymous class change the counter.
		final int[] count = {0};
		return new Cancellation() {
			public boolean isCancelled() {
				// The counter is raised before the comparison, so with checks = 1 the first call
				// returns false and the second returns true.
				return ++count[0] > checks;
			}

			public void setActive(final boolean active) {
			}
		};
	}

	private static ProgressMonitor shownIn(final long[] progress) {
		return new ProgressMonitor() {
			@Override
			public void setProgress(final long value, final long maxValue) {
				// Only the latest value and maximum are kept, so the array ends up showing the
				// final progress.
				progress[0] = value;
				progress[1] = maxValue;
			}
		};
	}

	/**
	 * A repository whose revision i adds the folder of the i-th path.
	 */
	private SVNURL repository(final String... dirs) throws Exception {
		FSRepositoryFactory.setup();
		final SVNURL url = SVNRepositoryFactory.createLocalRepository(tmp.newFolder("repo"), true, false);
		final SVNRepository repository = SVNRepositoryFactory.create(url);
		// Every commit is made as "alice", so the log entries carry that author.
		repository.setAuthenticationManager(BasicAuthenticationManager.newInstance("alice", new char[0]));
		for (int i = 0; i < dirs.length; i++) {
			// The first commit becomes revision 1, so message i + 1 matches the revision number.
			final ISVNEditor editor = repository.getCommitEditor("message " + (i + 1), null);
			editor.openRoot(-1);
			editor.addDir(dirs[i], null, -1);
			// The first closeDir closes the new folder and the second closes the root that
			// openRoot opened.
			editor.closeDir();
			editor.closeDir();
			editor.closeEdit();
		}
		return url;
	}

	@Test
	public void readsTheLogOfThreeRevisions() throws Exception {
		final SVNURL url = repository("dir1", "dir2", "dir3");
		final long[] progress = new long[2];
		final List<RevisionData> entries = new SvnWcClient().readLog(url.toString(), all(), shownIn(progress), cancelledAfter(Integer.MAX_VALUE));
		assertEquals(3, entries.size());
		// The last progress report is 3 of 3.
		assertArrayEquals(new long[] {3, 3}, progress);
		final String text = SvnWcClient.format(entries);
		// Each entry is formatted as "r<rev> | <author> | <date time>" followed by its message
		// line.
		assertTrue(text, text.matches("r1 \\| alice \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\nmessage 1\nr2 .*\nmessage 2\nr3 .*\nmessage 3\n"));

		// Revisions after 1 up to and including 3 are 2 and 3, and the final argument 1 leaves
		// only the first of them, revision 2.
		final List<RevisionData> limited = new SvnWcClient().readLog(url.toString(), new RevisionRange(1, RangeBoundary.EXCLUDING, 3, RangeBoundary.INCLUDING, 1), new ProgressMonitor() {
		}, cancelledAfter(Integer.MAX_VALUE));
		assertEquals(1, limited.size());
		assertEquals(2, limited.get(0).getRevision());
	}

	@Test
	public void missingRepositoryGivesSvnKitsError() {
		final File missing = new File(tmp.getRoot(), "missing");
		try {
			new SvnWcClient().readLog("file://" + missing.getAbsolutePath(), all(), new ProgressMonitor() {
			}, cancelledAfter(Integer.MAX_VALUE));
			fail();
		} catch (final SVNException e) {
			// SVNKit's own exception comes through, and its message names the missing folder.
			assertTrue(e.getMessage(), e.getMessage().contains(missing.getName()));
		}
	}

	@Test
	public void pathCreatedLateIsLookedUpWhereItExists() throws Exception {
		// "dir0" to "dir103" fill revisions 1 to 104, "late" is added in revision 105 and
		// "late/sub" in revision 106.
		final String[] dirs = new String[106];
		for (int i = 0; i < 104; i++) {
			dirs[i] = "dir" + i;
		}
		dirs[104] = "late";
		dirs[105] = "late/sub";
		final SVNURL url = repository(dirs);
		final long[] progress = new long[2];
		final List<RevisionData> entries = new SvnWcClient().readLog(url.appendPath("late", false).toString(), all(), shownIn(progress), cancelledAfter(Integer.MAX_VALUE));
		// Only the revisions that touch "late" are returned, even though the path does not exist
		// in the first 104 revisions.
		assertEquals(List.of(105L, 106L), entries.stream().map(RevisionData::getRevision).collect(Collectors.toList()));
		// Progress ends at the youngest revision, 106, as both value and maximum.
		assertArrayEquals(new long[] {106, 106}, progress);
	}

	@Test
	public void cancelEndsTheReadingBetweenEntries() throws Exception {
		final SVNURL url = repository("dir1", "dir2", "dir3");
		try {
			new SvnWcClient().readLog(url.toString(), all(), new ProgressMonitor() {
			}, cancelledAfter(1));
			fail();
		} catch (final CanceledException e) {
			// no entries are handed on
		}
	}

	@Test
	public void fontSizeChangeReconfiguresAttachedView() {
		final Shell shell = new Shell(GuiTestSupport.display());
		try {
			final SettingsRegistry registry = new SettingsRegistry();
			// The text settings start at font size 10.
			final TextComponentSettings settings = new TextComponentSettings(new RepositoryModel(), new RepositoryInfo(), 10);
			final RepositoryContext context = new RepositoryContext(new AppSettings(), settings, registry);
			final TextComponentView view = new TextComponentView(shell, context);
			context.attach(view);
			assertEquals(10, view.getControl().getFont().getFontData()[0].getHeight());

			// The snapshot text is set before the size change, and the view must still show it
			// after reconfiguring.
			context.getRepositoryModel().setSnapshot(new RepositorySnapshot("r1 | alice\n", 1));
			settings.setFontSize(20);
			// The view takes the new size once the registry reports a change to this key.
			registry.fireChanged("settings.preferences.textcomponents");
			assertEquals(20, view.getControl().getFont().getFontData()[0].getHeight());
			assertEquals("r1 | alice\n", view.getControl().getText());
		} finally {
			shell.dispose();
		}
	}
}
