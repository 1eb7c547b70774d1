package norterex;

/**
 * An entry of a git tree; {@link TreeNode} is the entry of a subtree.
 */
public interface TreeEntry {
	String getName();

	String getId();

	EntryType getType();

	/**
	 * True when the entry's object is not in the repository, as for a submodule's commit.
	 */
	default boolean isMissing() {
		return getType() == EntryType.GITLINK;
	}

	record Leaf(String getName, String getId, EntryType getType) implements TreeEntry {
	}
}
