package norterex;

import java.util.List;

/**
 * Brings the objects of one repository into another.
 */
public class RepositoryMerger {
	private static final String NAMESPACE = "refs/norterex-join/";

	/**
	 * Fetches every ref of source into a temporary namespace of target, which is removed again;
	 * the objects stay.
	 */
	public void merge(final GitRepository source, final GitRepository target) {
		target.exec(null, "fetch", "--quiet", "--no-tags", source.getRootDir().getAbsolutePath(), "+refs/*:" + NAMESPACE + "*");
		final List<String> refs = target.exec(null, "for-each-ref", "--format=delete %(refname)", NAMESPACE);
		if (!refs.isEmpty()) {
			target.exec(String.join("\n", refs) + "\n", "update-ref", "--stdin");
		}
		target.reloadRefs();
	}
}
