/*
 * Points a ref at a target or deletes it with git update-ref, then asks the repository to reload
 * its refs.
 */
package norterex;

public final class RefUtil {
	public static void setRef(final GitRepository repo, final RefName ref, final RefTarget target) {
		repo.exec(null, "update-ref", ref.getName(), target.id());
		repo.reloadRefs();
	}

	public static void deleteRef(final GitRepository repo, final RefName ref) {
		repo.exec(null, "update-ref", "-d", ref.getName());
		repo.reloadRefs();
	}
}
