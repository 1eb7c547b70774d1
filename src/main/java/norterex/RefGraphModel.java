package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.syntevo.common.gui.Decoration;
import com.syntevo.common.gui.GuiThreads;

public final class RefGraphModel extends AbstractGraphModel {
	private final GraphContext
			repositoryModel;
	private final RefTreeBuilder
			nodeFactory;
	private boolean showing;

	/**
	 * The cached graph data wraps the context's cache and serves as both data arguments of the
	 * base model.
	 */
	public static RefGraphModel create(@NotNull GraphContext repositoryModel, LogSource log,
			@NotNull RefTreeBuilder factory) {
		return new RefGraphModel(new CachedGraphData(repositoryModel.getCache()), factory,
				repositoryModel, log);
	}

	private RefGraphModel(@NotNull CachedGraphData cache, @NotNull RefTreeBuilder factory,
			@NotNull GraphContext repositoryModel, LogSource log) {
		super(factory, cache, cache, repositoryModel, log, new NodeComparator());
		this.repositoryModel = repositoryModel;
		this.nodeFactory = factory;
	}

	@NotNull
	@Override
	protected Loader createLoader(@NotNull
					ProgressReporter progress, Object root, @NotNull
					TreeState tree) {
		Loader loader = new RefLoader(progress, (RefData) root, this.repositoryModel.getRepository(),
				this.repositoryModel.getSettings(), tree, true);

		return loader;
	}

	/**
	 * GUI thread only. Nothing happens when selection and showing are unchanged, unless force is
	 * set.
	 */
	public void updateSelection(@Nullable Selection selection, boolean showing, boolean force) {
		GuiThreads.assertGuiThread();

		boolean skipUpdate = Selection.isSame(selection, getSelection()) && (showing == this.showing);
		if ((force) || (!skipUpdate)) {
			setSelection(selection);
			this.showing = showing;
			refresh();
		}
	}

	/**
	 * Without loaded data this is EMPTY. With full false the selection lists stay empty and
	 * hasHead is false.
	 */
	public RefSelectionState createUpdate(boolean full) {
		RefData refs = (RefData) getData();
		if (refs == null) {
			return RefSelectionState.EMPTY;
		}

		List headsTemp = new ArrayList();
		List headsAll = new ArrayList();
		List stashesTemp = new ArrayList();
		List otherRefsTemp = new ArrayList();
		List lostHeadsTemp = new ArrayList();

		boolean hasHead = false;
		if (full) {
			for (Iterator it = getSelectedItems().iterator(); it.hasNext();) {
				TimestampedEntry temp = (TimestampedEntry) it.next();

				// Branches go to headsTemp and tags to headsAll; items that are neither ref nor
				// stash are ignored.
				if ((temp instanceof RefItem)) {
					RefItem item = (RefItem) temp;
					Ref refId = item.getEntry().getRef();

					if (refId.isBranch())
						headsTemp.add(item);
					else if (refId.isTag())
						headsAll.add(item);
					else {
						otherRefsTemp.add(item);
					}
				} else if ((temp instanceof StashItem)) {
					StashItem item = (StashItem) temp;
					stashesTemp.add(item);
				}
			}
			List heads = getSelectedNodes();
			hasHead = hasHead(heads);
			collectRefs(heads, lostHeadsTemp);
		}

		return new RefSelectionState(getSelection(), headsTemp, makeRefs(refs), collectRefsIn(refs), headsAll,
				lostHeadsTemp, stashesTemp, otherRefsTemp, hasHead);
	}

	public RefSummary createSummary() {
		RefData refs = (RefData) getData();
		if (refs == null) {
			return RefSummary.EMPTY;
		}

		return new RefSummary(true, refs.getRemotes(), refs.getStashes());
	}

	/**
	 * Must come before rebuild: the builder asserts its group nodes do not exist yet.
	 */
	public void setRenderers(@Nullable Decoration headStyle,
			@Nullable Decoration localBranchesStyle, @Nullable Decoration localBranchesIcon,
			@Nullable Decoration tagStyle, @Nullable Decoration tagIcon,
			@Nullable Decoration stashStyle, @Nullable Decoration stashIcon,
			@Nullable Decoration lostHeadStyle, @Nullable Decoration lostHeadIcon,
			@Nullable Decoration otherRefsIcon) {
		this.nodeFactory.setRenderers(headStyle, localBranchesStyle, localBranchesIcon,
				tagStyle, tagIcon, stashStyle, stashIcon, lostHeadStyle, lostHeadIcon,
				otherRefsIcon);
		rebuild();
	}

	public void runAfterResolve(@NotNull ActionKey runAfterPull, @NotNull ActionKey runAfterMerge,
			@NotNull ActionManager eventBus, @NotNull ResultSource command) {
		// Deferred until the next update completes.
		runAfterUpdate(new ResolveHeadAction(this, command, eventBus, runAfterPull, runAfterMerge));
	}

	public void runAfterResolveAlt(@NotNull ActionKey runAfterResolve1,
			@NotNull ActionKey runAfterResolve2, @NotNull ActionManager eventBus, @NotNull ResultSource command) {
		// Deferred until the next reload completes.
		runAfterReload(new ResolveAltAction(this, command, eventBus, runAfterResolve1, runAfterResolve2));
	}

	/**
	 * Remote names in node order; the set drops repeated names.
	 */
	public Set getSelectableRefs() {
		Set refs = new LinkedHashSet();

		for (Iterator iterator = getNodes().iterator(); iterator.hasNext();) {
			GraphNode node = (GraphNode) iterator.next();

			if ((node instanceof RemoteNode))
				refs.add(node.getName());
		}
		return refs;
	}

	private boolean hasHead(List nodes) {
		for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
			GraphNode node = (GraphNode) iterator.next();

			// identity check against the constant used when creating the HEAD group node
			if (((node instanceof GroupNode))
					&& (((GroupNode) node).getName() == "HEAD")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Adds the remote of each selected remote node; other node kinds are skipped.
	 */
	private void collectRefs(List nodes, List collectGraphItems) {
		for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
			GraphNode treeItem = (GraphNode) iterator.next();

			if ((treeItem instanceof RemoteNode))
				collectGraphItems
						.add(((RemoteNode) treeItem).getRemote());
		}
	}

	private RefItems makeRefs(RefData refs) {
		return new RefItemsProvider(this, refs);
	}

	/**
	 * Tags and symbolic refs are excluded from the result.
	 */
	private List collectRefsIn(RefData log) {
		List items = new ArrayList();

		for (RefItem item : (List<RefItem>) log.getRefs()) {
			RefEntry itemId = item.getEntry();
			Ref refId = itemId.getRef();

			if ((refId.isTag()) || (refId.isSymbolic())) {
				continue;
			}
			items.add(itemId);
		}
		return items;
	}
}
