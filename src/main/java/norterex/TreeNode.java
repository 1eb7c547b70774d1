package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree with ordered children.
 */
public class TreeNode {
	private final List<TreeNode> children = new ArrayList<>();
	private TreeNode parent;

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

	public TreeNode getChild(final int index) {
		return children.get(index);
	}

	public List<TreeNode> getChildren() {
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
}
