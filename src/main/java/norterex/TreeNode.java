package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of a tree with ordered children: the process view's nodes, and a git tree (a TREE entry)
 * whose entries are its children.
 */
public class TreeNode implements TreeEntry, Iterable<TreeEntry> {
	private final List<TreeEntry> children = new ArrayList<>();
	private TreeNode parent;
	private String name = "";
	private String id;

	public void addChild(final TreeNode child) {
		insertChild(children.size(), child);
	}

	public void insertChild(final int index, final TreeNode child) {
		child.parent = this;
		children.add(index, child);
	}

	public int getChildCount() {
		return children.size();
	}

	public TreeEntry getChild(final int index) {
		return children.get(index);
	}

	public List<TreeEntry> getChildren() {
		return children;
	}

	public TreeNode getParent() {
		return parent;
	}

	/**
	 * Tells the tree's root that this node changed.
	 */
	void markChanged() {
		if (parent != null) {
			parent.markChanged();
		}
	}

	/**
	 * Reads the entries of the git tree id, and those of its subtrees when recursive.
	 */
	public void load(final GitRepository repo, final String id, final boolean recursive) {
		this.id = id;
		children.clear();
		for (final String line : String.join("\n", repo.exec(null, "ls-tree", "-z", id)).split("\0")) {
			// <mode> <type> <id>\t<name>
			final int tab = line.indexOf('\t');
			if (tab < 0) {
				continue;
			}
			final String[] fields = line.substring(0, tab).split(" ");
			final EntryType type = EntryType.of(fields[0]);
			final String entryName = line.substring(tab + 1);
			if (type == EntryType.TREE) {
				final TreeNode tree = new TreeNode();
				tree.name = entryName;
				tree.id = fields[2];
				if (recursive) {
					tree.load(repo, fields[2], true);
				}
				insertChild(children.size(), tree);
			} else {
				children.add(new TreeEntry.Leaf(entryName, fields[2], type));
			}
		}
	}

	public void exclude(final String entryName) {
		children.removeIf(entry -> entry.getName().equals(entryName));
	}

	public int getEntryCount() {
		return children.size();
	}

	@Override
	public Iterator<TreeEntry> iterator() {
		return children.iterator();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public EntryType getType() {
		return EntryType.TREE;
	}
}
