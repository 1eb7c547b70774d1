/*
 * Loads a repository's ref data through up to three git calls: the remote list, for-each-ref with
 * tab-separated fields, and the stash list when requested. Each step is reported to the progress
 * reporter before it runs. Ref items take their selection from the tree state, and refs/stash is
 * left out of the refs.
 */
package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the remotes, refs with their tracked remote, and stashes through git.
 */
final class RefLoader implements AbstractGraphModel.Loader {
	private final AbstractGraphModel.ProgressReporter progress;
	private final Repository repository;
	private final AbstractGraphModel.TreeState tree;
	private final boolean withStashes;

	/** The previous data and the settings change nothing of what is read. */
	RefLoader(AbstractGraphModel.ProgressReporter progress, RefData previous, Repository repository,
			AppSettings settings, AbstractGraphModel.TreeState tree, boolean withStashes) {
		this.progress = progress;
		this.repository = repository;
		this.tree = tree;
		this.withStashes = withStashes;
	}

	@Override
	public RefData load() throws ProcessException {
		progress.step("Reading remotes");
		final List<RemoteInfo> remotes = new ArrayList<>();
		for (final String name : repository.git("remote")) {
			remotes.add(new RemoteInfo(name));
		}
		progress.step("Reading refs");
		final List<RefItem> refs = new ArrayList<>();
		// Per line: ref name, symref target, upstream remote name, and creator date in epoch
		// seconds, separated by tabs.
		for (final String line : repository.git("for-each-ref",
				"--format=%(refname)%09%(symref)%09%(upstream:remotename)%09%(creatordate:unix)")) {
			// The limit -1 keeps trailing empty fields, so all four fields exist even when the
			// date or upstream is empty.
			final String[] fields = line.split("\t", -1);
			if (fields[0].equals("refs/stash")) {
				continue;
			}
			// A non-empty symref target marks the ref as symbolic; an empty upstream means it has
			// no tracking info.
			final RefItem item = new RefItem(new RefEntry(new Ref(fields[0], !fields[1].isEmpty()), date(fields[3])),
					fields[2].isEmpty() ? null : new TrackingInfo(new RemoteSpec(fields[2])));
			// Selection is taken from the tree state, so it carries over into the newly loaded
			// items.
			item.setSelected(tree.isSelected(item));
			refs.add(item);
		}
		final List<StashItem> stashes = new ArrayList<>();
		if (withStashes) {
			progress.step("Reading stashes");
			for (final String line : repository.git("stash", "list", "--format=%ct%x09%gd: %gs")) {
				// The limit 2 splits only at the first tab, so tabs inside the stash message stay
				// in its name.
				final String[] fields = line.split("\t", 2);
				stashes.add(new StashItem(fields[1], date(fields[0])));
			}
		}
		return new RefData(refs, remotes, stashes);
	}

	private static Date date(String seconds) {
		// Seconds become milliseconds, for example "12" gives 12000; an empty field gives null.
		return seconds.isEmpty() ? null : new Date(Long.parseLong(seconds) * 1000);
	}
}
