package norterex;

import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Writes a commit or a tag object again with other parents or another target.
 */
public class CommitRewriteHandler {
	private final GitRepository repository;
	private final UnaryOperator<String> filter;

	/**
	 * @param merger the merger that brought the objects into repository, where git reads them
	 * @param filter changes the text of each new commit; null keeps it
	 */
	public CommitRewriteHandler(final GitRepository repository, final RepositoryMerger merger, final UnaryOperator<String> filter) {
		this.repository = repository;
		this.filter = filter;
	}

	/**
	 * The same tree, author, committer and message on the given parents.
	 */
	public CommitId rewrite(final CommitId commit, final List<CommitId> parents) {
		final StringBuilder text = new StringBuilder();
		boolean header = true;
		for (final String line : repository.exec(null, "cat-file", "commit", commit.toString())) {
			if (header && line.startsWith("parent ")) {
				continue;
			}
			text.append(line).append('\n');
			if (header && line.startsWith("tree ")) {
				parents.forEach(parent -> text.append("parent ").append(parent).append('\n'));
			}
			header &= !line.isEmpty();
		}
		return new CommitId(write("commit", filter != null ? filter.apply(text.toString()) : text.toString()));
	}

	/**
	 * An annotated tag like tag, pointing at target.
	 */
	public RefTarget rewriteTag(final RefTarget tag, final CommitId target) {
		final String text = String.join("\n", repository.exec(null, "cat-file", "tag", tag.id())) + "\n";
		return new RefTarget(write("tag", text.replaceFirst("^object \\S+", "object " + target)));
	}

	private String write(final String type, final String text) {
		return repository.exec(text, "hash-object", "-t", type, "-w", "--stdin").get(0);
	}
}
