package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites what is reachable from the mapping's roots: a changed commit becomes its counterpart, a
 * commit with a rewritten parent is written again, and refs and tags move to the new commits. Each
 * rewritten commit is put into the mapping.
 */
public class HistoryRewriter {
	private final GitRepository repository;
	private final CommitMapping mapping;
	private CommitRewriteHandler handler;
	private boolean rewriteRefs;
	private boolean rewriteTags;

	/**
	 * @param merger the merger that brought the mapped commits into repository
	 */
	public HistoryRewriter(final GitRepository repository, final CommitMapping mapping, final RepositoryMerger merger) {
		this.repository = repository;
		this.mapping = mapping;
		this.handler = new CommitRewriteHandler(repository, merger, null);
	}

	public void setCommitHandler(final CommitRewriteHandler handler) {
		this.handler = handler;
	}

	public void setRewriteRefs(final boolean rewriteRefs) {
		this.rewriteRefs = rewriteRefs;
	}

	public void setRewriteTags(final boolean rewriteTags) {
		this.rewriteTags = rewriteTags;
	}

	public void run(final ProgressMonitor monitor) {
		if (mapping.getRoots().isEmpty()) {
			return;
		}
		final List<String> args = new ArrayList<>(List.of("rev-list", "--topo-order", "--reverse", "--parents"));
		mapping.getRoots().forEach(root -> args.add(root.toString()));
		// Parents come before their children, so their new ids are known.
		for (final String line : repository.exec(null, args.toArray(new String[0]))) {
			final String[] ids = line.split(" ");
			final CommitId commit = new CommitId(ids[0]);
			if (mapping.isChanged(commit)) {
				continue;
			}
			final List<CommitId> parents = new ArrayList<>();
			boolean rewritten = false;
			for (int i = 1; i < ids.length; i++) {
				final CommitId parent = new CommitId(ids[i]);
				rewritten |= mapping.isChanged(parent);
				parents.add(mapping.isChanged(parent) ? mapping.get(parent) : parent);
			}
			if (rewritten) {
				mapping.put(commit, handler.rewrite(commit, parents));
				mapping.markChanged(commit);
			}
		}
		for (final RefName ref : repository.getRefs()) {
			final boolean tag = ref.getName().startsWith("refs/tags/");
			if (tag ? !rewriteTags : !rewriteRefs) {
				continue;
			}
			final RefTarget target = repository.getRef(ref);
			final CommitId commit = repository.resolveRef(ref);
			if (commit != null && mapping.isChanged(commit)) {
				final boolean direct = commit.toString().equals(target.id());
				RefUtil.setRef(repository, ref, direct ? new RefTarget(mapping.get(commit).toString()) : handler.rewriteTag(target, mapping.get(commit)));
			}
		}
	}
}
