/*
 * Turns loaded ref data into a node tree whose groups cover HEAD, local branches, one node per
 * remote, tags, other refs, stashes, lost heads and insignificant merges, as the flags fixed at
 * construction allow. Group nodes are created on first need and kept across builds, and remote
 * nodes are cached by remote id, so repeated builds reuse the same node objects; isHeadNode and
 * isLocalBranchNode depend on that identity. Decorations must be set through setRenderers before
 * the first build, because each group node takes its decorations when created.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.syntevo.common.gui.Decoration;

public final class RefTreeBuilder implements NodeTreeFactory<RefData> {
	/**
	 * Remote nodes keyed by RemoteId, kept across builds so a remote keeps the same node; nothing
	 * in this class removes entries.
	 */
	private final Map nodesById = new HashMap();
	private final boolean showHead;
	private final boolean showStashes;
	private final boolean showLostHeads;
	private final boolean showInsignificantMerges;
	/**
	 * The group nodes stay null until a getter or buildTree first creates them; setRenderers
	 * requires the first five below to still be null.
	 */
	private GraphNode headNode;
	private GraphNode localBranchesNode;
	private GraphNode stashesNode;
	private GraphNode tagsNode;
	private GraphNode otherRefsNode;
	private GraphNode lostHeadsNode;
	private GraphNode insignificantMergesNode;
	private Decoration headStyle;
	private Decoration localBranchesStyle;
	private Decoration localBranchesIcon;
	private Decoration remoteStyle;
	private Decoration remoteIcon;
	private Decoration tagStyle;
	private Decoration tagIcon;
	private Decoration stashStyle;
	private Decoration stashIcon;
	private Decoration otherRefsIcon;

	public RefTreeBuilder(boolean showHead, boolean showStashes, boolean showLostHeads,
			boolean showInsignificantMerges) {
		this.showHead = showHead;
		this.showStashes = showStashes;
		this.showLostHeads = showLostHeads;
		this.showInsignificantMerges = showInsignificantMerges;
	}

	@NotNull
	@Override
	public NodeTree buildTree(@NotNull RefData source) {
		NodeTree tree = NodeTree.create();
		// HEAD, when enabled, and then local branches are added as roots before any remote node.
		if (this.showHead)
			tree.addRoot(getHeadNode());
		tree.addRoot(getLocalBranchesNode());

		List remotes = source.getRemotes();
		Map remoteNodes = new HashMap();

		for (Iterator iterator = remotes.iterator(); iterator.hasNext();) {
			RemoteInfo remote = (RemoteInfo) iterator.next();

			// A cached node is reused by remote name; a new node takes the current remote
			// decorations, while an existing one keeps its own and is only refreshed through
			// update.
			RemoteId id = new RemoteId(remote.getName());
			RemoteNode node = (RemoteNode) this.nodesById.get(id);
			if (node == null) {
				node = new RemoteNode(remote, this.remoteStyle, this.remoteIcon);
				this.nodesById.put(id, node);
			}

			node.update(remote);

			tree.addRoot(node);
			// remoteNodes holds only the remotes of this build, so a branch naming a remote that
			// is no longer listed falls back to Other Refs.
			remoteNodes.put(id, node);
		}

		for (Iterator iterator = source.getRefs().iterator(); iterator.hasNext();) {
			RefItem refItem = (RefItem) iterator.next();

			Ref ref = refItem.getRef();

			// HEAD refs are skipped; tags go to Tags and any non-branch ref to Other Refs before
			// the branch cases are reached.
			if (ref.isHead())
				continue;
			if (ref.isTag()) {
				tree.addChild(getTagsNode(), refItem);
				continue;
			}
			if (!ref.isBranch()) {
				tree.addChild(getOtherRefsNode(), refItem);
				continue;
			}

			if (ref.isRemote()) {
				// Symbolic remote branches are left out of the tree entirely.
				if (ref.isSymbolic()) {
					continue;
				}
				RemoteId remoteId = ref.getRemoteId();

				TrackingInfo tracking = refItem.getTracking();
				// A remote branch without its own remote id uses the remote from its tracking
				// info, taking that remote's string form as the id.
				if ((remoteId == null) && (tracking != null)) {
					RemoteSpec trackedRemote = tracking.getRemote();
					if (trackedRemote != null) {
						remoteId = new RemoteId(trackedRemote.toString());
					}
				}
				GraphNode node = null;
				if (remoteId != null) {
					node = (RemoteNode) remoteNodes.get(remoteId);
				}

				// A missing id or a remote not in this build sends the branch to Other Refs.
				if (node == null) {
					node = getOtherRefsNode();
				}

				tree.addChild(node, refItem);
			} else {
				// Any branch that is not remote must be local, otherwise the assertion fails.
				Checks.assertTrue(ref.isLocal());

				tree.addChild(getLocalBranchesNode(), refItem);
			}
		}

		if (this.showStashes) {
			GraphNode stashesRoot = getStashesNode();
			List stashes = source.getStashes();

			// With stashes present each becomes a child of the stashes node; with none, the node
			// is still added as an empty root.
			if (stashes.size() > 0) {
				for (StashItem stash : (List<StashItem>) stashes) {
					tree.addChild(stashesRoot, stash);
				}
			} else {
				tree.addRoot(stashesRoot);
			}
		}

		if (this.showLostHeads) {
			// Created once without decorations and kept for later builds; this method adds it only
			// as a root with no children.
			if (this.lostHeadsNode == null) {
				this.lostHeadsNode = new GroupNode("Lost Heads", 3, null, null, false);
			}

			tree.addRoot(this.lostHeadsNode);
		}

		if (this.showInsignificantMerges) {
			if (this.insignificantMergesNode == null) {
				this.insignificantMergesNode = new GroupNode("Insignificant Merges", 3, null, null,
						false);
			}

			tree.addRoot(this.insignificantMergesNode);
		}

		return tree;
	}

	@Override
	public boolean isHeadNode(@NotNull GraphNode node) {
		// Identity comparison, so only the node this builder created counts as the HEAD node.
		return node == this.headNode;
	}

	@Override
	public boolean isLocalBranchNode(@NotNull GraphNode node) {
		return node == this.localBranchesNode;
	}

	public void setRenderers(@Nullable Decoration headStyle, @Nullable Decoration localBranchesStyle,
			@Nullable Decoration localBranchesIcon, @Nullable Decoration remoteStyle,
			@Nullable Decoration remoteIcon, @Nullable Decoration tagStyle, @Nullable Decoration tagIcon,
			@Nullable Decoration stashStyle, @Nullable Decoration stashIcon,
			@Nullable Decoration otherRefsIcon) {
		// The five group nodes must still be unset, since once created they keep the decorations
		// they were built with.
		Checks.assertTrue(this.headNode == null);
		Checks.assertTrue(this.localBranchesNode == null);
		Checks.assertTrue(this.stashesNode == null);
		Checks.assertTrue(this.tagsNode == null);
		Checks.assertTrue(this.otherRefsNode == null);

		this.headStyle = headStyle;
		this.localBranchesStyle = localBranchesStyle;
		// Remote nodes already in the cache are not covered by the checks above and keep the
		// decorations they were created with.
		this.remoteStyle = remoteStyle;
		this.localBranchesIcon = localBranchesIcon;
		this.remoteIcon = remoteIcon;
		this.tagStyle = tagStyle;
		this.tagIcon = tagIcon;
		this.stashStyle = stashStyle;
		this.stashIcon = stashIcon;
		this.otherRefsIcon = otherRefsIcon;
	}

	/**
	 * Each getter builds its group node once from the decorations current at that moment and
	 * returns the same object afterwards.
	 */
	private GraphNode getHeadNode() {
		if (this.headNode == null) {
			this.headNode = new GroupNode("HEAD", 0, this.headStyle, null, false);
		}
		return this.headNode;
	}

	private GraphNode getLocalBranchesNode() {
		if (this.localBranchesNode == null) {
			this.localBranchesNode = new GroupNode("Local Branches", 0, this.localBranchesStyle,
					this.localBranchesIcon, false);
		}
		return this.localBranchesNode;
	}

	private GraphNode getStashesNode() {
		if (this.stashesNode == null) {
			this.stashesNode = new GroupNode("Stashes", 0, this.stashStyle, this.stashIcon,
					true);
		}
		return this.stashesNode;
	}

	private GraphNode getTagsNode() {
		if (this.tagsNode == null) {
			this.tagsNode = new GroupNode("Tags", 2, this.tagStyle, this.tagIcon, false);
		}
		return this.tagsNode;
	}

	private GraphNode getOtherRefsNode() {
		if (this.otherRefsNode == null) {
			this.otherRefsNode = new GroupNode("Other Refs", 3, null, this.otherRefsIcon, false);
		}
		return this.otherRefsNode;
	}
}
