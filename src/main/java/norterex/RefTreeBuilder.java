package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.syntevo.common.gui.Decoration;

/**
 * Builds the ref tree: fixed group nodes plus one node per remote, with refs sorted into them by
 * kind.
 */
public final class RefTreeBuilder implements NodeTreeFactory<RefData> {
	/**
	 * Remote nodes are kept across builds, so the same node object is reused for a remote while it
	 * exists.
	 */
	private final Map nodesById = new HashMap();
	private final boolean showHead;
	private final boolean showStashes;
	private final boolean showLostHeads;
	private final boolean showInsignificantMerges;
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
	private Decoration tagStyle;
	private Decoration tagIcon;
	private Decoration stashStyle;
	private Decoration stashIcon;
	private Decoration lostHeadStyle;
	private Decoration lostHeadIcon;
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
		NodeTree builder = NodeTree.create();
		if (this.showHead)
			builder.addRoot(getHeadNode());
		builder.addRoot(getLocalBranchesNode());

		List listsTemp = source.getRemotes();
		// Only remotes present in this build; remote branches of a remote missing here fall back
		// to Other Refs.
		Map map = new HashMap();

		for (Iterator iterator = listsTemp.iterator(); iterator.hasNext();) {
			RemoteInfo refItem = (RemoteInfo) iterator.next();

			RemoteId id = new RemoteId(refItem.getName());
			RemoteNode node = (RemoteNode) this.nodesById.get(id);
			if (node == null) {
				node = new RemoteNode(refItem, this.tagStyle, this.tagIcon);
				this.nodesById.put(id, node);
			}

			// Reused nodes are refreshed with the current remote data.
			node.update(refItem);

			builder.addRoot(node);
			map.put(id, node);
		}

		for (Iterator iterator = source.getRefs().iterator(); iterator.hasNext();) {
			RefItem refItem = (RefItem) iterator.next();

			Ref refId = refItem.getRef();

			// HEAD gets its own group node, so it is not listed again as a child.
			if (refId.isHead())
				continue;
			if (refId.isTag()) {
				builder.addChild(getTagsNode(), refItem);
				continue;
			}
			// Tags are handled above; anything else that is not a branch goes to Other Refs.
			if (!refId.isBranch()) {
				builder.addChild(getOtherRefsNode(), refItem);
				continue;
			}

			if (refId.isRemote()) {
				// Symbolic remote refs are left out of the tree.
				if (refId.isSymbolic()) {
					continue;
				}
				RemoteId nodeId = refId.getRemoteId();

				TrackingInfo entryId = refItem.getTracking();
				// Without a remote id on the ref, the tracking remote's name is used to find the
				// node.
				if ((nodeId == null) && (entryId != null)) {
					RemoteSpec entryName = entryId.getRemote();
					if (entryName != null) {
						nodeId = new RemoteId(entryName.toString());
					}
				}
				GraphNode node = null;
				if (nodeId != null) {
					node = (RemoteNode) map.get(nodeId);
				}

				if (node == null) {
					node = getOtherRefsNode();
				}

				builder.addChild(node, refItem);
			} else {
				// A branch that is not remote must be local.
				Checks.assertTrue(refId.isLocal());

				builder.addChild(getLocalBranchesNode(), refItem);
			}
		}

		if (this.showStashes) {
			GraphNode rootNode = getStashesNode();
			listsTemp = source.getStashes();

			// With stashes the group appears through its children; with none it is still added, as
			// an empty root.
			if (listsTemp.size() > 0) {
				for (StashItem refItem : (List<StashItem>) listsTemp) {
					builder.addChild(rootNode, refItem);
				}
			} else {
				builder.addRoot(rootNode);
			}
		}

		if (this.showLostHeads) {
			// Created once and reused, so the same node survives rebuilds; it is always added
			// without children here.
			if (this.lostHeadsNode == null) {
				this.lostHeadsNode = new GroupNode("Lost Heads", 3, null, null, false);
			}

			builder.addRoot(this.lostHeadsNode);
		}

		if (this.showInsignificantMerges) {
			if (this.insignificantMergesNode == null) {
				this.insignificantMergesNode = new GroupNode("Insignificant Merges", 3, null, null,
						false);
			}

			builder.addRoot(this.insignificantMergesNode);
		}

		return builder;
	}

	@Override
	public boolean isHeadNode(@NotNull GraphNode node) {
		return node == this.headNode;
	}

	@Override
	public boolean isLocalBranchNode(@NotNull GraphNode node) {
		return node == this.localBranchesNode;
	}

	public void setRenderers(@Nullable Decoration headStyle, @Nullable Decoration localBranchesStyle,
			@Nullable Decoration localBranchesIcon, @Nullable Decoration tagStyle,
			@Nullable Decoration tagIcon, @Nullable Decoration stashStyle, @Nullable Decoration stashIcon,
			@Nullable Decoration lostHeadStyle, @Nullable Decoration lostHeadIcon,
			@Nullable Decoration otherRefsIcon) {
		// Group nodes take their decorations when created, so this must run before the first
		// buildTree creates them.
		Checks.assertTrue(this.headNode == null);
		Checks.assertTrue(this.localBranchesNode == null);
		Checks.assertTrue(this.stashesNode == null);
		Checks.assertTrue(this.tagsNode == null);
		Checks.assertTrue(this.otherRefsNode == null);

		this.headStyle = headStyle;
		this.localBranchesStyle = localBranchesStyle;
		this.tagStyle = tagStyle;
		this.localBranchesIcon = localBranchesIcon;
		this.tagIcon = tagIcon;
		this.stashStyle = stashStyle;
		this.stashIcon = stashIcon;
		this.lostHeadStyle = lostHeadStyle;
		this.lostHeadIcon = lostHeadIcon;
		this.otherRefsIcon = otherRefsIcon;
	}

	/**
	 * Group nodes below are created lazily on first use and then reused for every build.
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
			this.stashesNode = new GroupNode("Stashes", 0, this.lostHeadStyle, this.lostHeadIcon,
					true);
		}
		return this.stashesNode;
	}

	private GraphNode getTagsNode() {
		if (this.tagsNode == null) {
			this.tagsNode = new GroupNode("Tags", 2, this.stashStyle, this.stashIcon, false);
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
