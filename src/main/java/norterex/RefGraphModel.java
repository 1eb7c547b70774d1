/*
 * Graph model for refs: it builds its tree through a RefTreeBuilder, loads data with a RefLoader
 * over the context's repository and settings, and turns the current selection into
 * RefSelectionState and RefSummary objects. Selection changes arrive through updateSelection on
 * the GUI thread and trigger a refresh only when something changed or a refresh is forced.
 * setRenderers must be called before the builder has created any group node, because the builder
 * asserts they are still unset. Deferred actions choose between two action keys after an update or
 * reload.
 */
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
			context;
	private final RefTreeBuilder
			nodeFactory;
	private boolean showing;

	public static RefGraphModel create(@NotNull GraphContext context, LogSource log,
			@NotNull RefTreeBuilder factory) {
		// Wraps the context's cache in one CachedGraphData, which the constructor hands to the
		// superclass in two slots.
		return new RefGraphModel(new CachedGraphData(context.getCache()), factory,
				context, log);
	}

	private RefGraphModel(@NotNull CachedGraphData cache, @NotNull RefTreeBuilder factory,
			@NotNull GraphContext context, LogSource log) {
		super(factory, cache, cache, context, log, new NodeComparator());
		this.context = context;
		this.nodeFactory = factory;
	}

	@NotNull
	@Override
	protected Loader createLoader(@NotNull
					ProgressReporter progress, Object root, @NotNull
					TreeState tree) {
		// The root given by the superclass is cast to RefData, so only ref data can be loaded
		// through this model.
		return new RefLoader(progress, (RefData) root, this.context.getRepository(),
				this.context.getSettings(), tree, true);
	}

	public void updateSelection(@Nullable Selection selection, boolean showing, boolean force) {
		GuiThreads.assertGuiThread();

		// Skips only when Selection.isSame reports the same selection and the showing flag is
		// unchanged; e.g. the same selection with showing going from false to true still
		// refreshes.
		boolean skipUpdate = Selection.isSame(selection, getSelection()) && (showing == this.showing);
		if ((force) || (!skipUpdate)) {
			setSelection(selection);
			this.showing = showing;
			refresh();
		}
	}

	/**
	 * Returns EMPTY before data is loaded. With full false, the per-selection lists stay empty and
	 * hasHead stays false, yet the ref items and non-tag entries are still built from the data.
	 */
	public RefSelectionState createUpdate(boolean full) {
		RefData refs = (RefData) getData();
		if (refs == null) {
			return RefSelectionState.EMPTY;
		}

		List branches = new ArrayList();
		List tags = new ArrayList();
		List stashes = new ArrayList();
		List otherRefs = new ArrayList();
		List remotes = new ArrayList();

		boolean hasHead = false;
		if (full) {
			for (Iterator it = getSelectedItems().iterator(); it.hasNext();) {
				TimestampedEntry selected = (TimestampedEntry) it.next();

				// Items that are neither ref nor stash are ignored.
				if ((selected instanceof RefItem)) {
					RefItem item = (RefItem) selected;
					Ref ref = item.getEntry().getRef();

					// A ref reporting both branch and tag lands in branches, since isBranch is
					// tested first.
					if (ref.isBranch())
						branches.add(item);
					else if (ref.isTag())
						tags.add(item);
					else {
						otherRefs.add(item);
					}
				} else if ((selected instanceof StashItem)) {
					StashItem item = (StashItem) selected;
					stashes.add(item);
				}
			}
			// HEAD and remotes come from the selected nodes, not from the selected items above.
			List nodes = getSelectedNodes();
			hasHead = hasHead(nodes);
			collectRemotes(nodes, remotes);
		}

		return new RefSelectionState(getSelection(), branches, makeRefs(refs), collectRefsIn(refs), tags,
				remotes, stashes, otherRefs, hasHead);
	}

	/**
	 * Returns EMPTY before data is loaded; otherwise a summary with its first argument fixed to
	 * true plus the loaded remotes and stashes.
	 */
	public RefSummary createSummary() {
		RefData refs = (RefData) getData();
		if (refs == null) {
			return RefSummary.EMPTY;
		}

		return new RefSummary(true, refs.getRemotes(), refs.getStashes());
	}

	public void setRenderers(@Nullable Decoration headStyle,
			@Nullable Decoration localBranchesStyle, @Nullable Decoration localBranchesIcon,
			@Nullable Decoration remoteStyle, @Nullable Decoration remoteIcon,
			@Nullable Decoration tagStyle, @Nullable Decoration tagIcon,
			@Nullable Decoration stashStyle, @Nullable Decoration stashIcon,
			@Nullable Decoration otherRefsIcon) {
		this.nodeFactory.setRenderers(headStyle, localBranchesStyle, localBranchesIcon,
				remoteStyle, remoteIcon, tagStyle, tagIcon, stashStyle, stashIcon,
				otherRefsIcon);
		// Rebuilds so the tree is made again after the new decorations reach the builder.
		rebuild();
	}

	public void runAfterResolve(@NotNull ActionKey refAction, @NotNull ActionKey headAction,
			@NotNull ActionManager actions, @NotNull ResultSource stateSource) {
		// Hands a ResolveHeadAction to runAfterUpdate; the action reads its selection state from
		// stateSource only when it executes.
		runAfterUpdate(new ResolveHeadAction(this, stateSource, actions, refAction, headAction));
	}

	public void runAfterResolveAlt(@NotNull ActionKey refAction,
			@NotNull ActionKey otherAction, @NotNull ActionManager actions, @NotNull ResultSource stateSource) {
		// Same pairing, but through runAfterReload and with ResolveAltAction, which falls back to
		// otherAction whenever no ref is selected.
		runAfterReload(new ResolveAltAction(this, stateSource, actions, refAction, otherAction));
	}

	public Set getSelectableRefs() {
		// A LinkedHashSet keeps the names in node iteration order and drops duplicate names.
		Set refs = new LinkedHashSet();

		for (Iterator iterator = getNodes().iterator(); iterator.hasNext();) {
			GraphNode node = (GraphNode) iterator.next();

			if ((node instanceof RemoteNode))
				refs.add(node.getName());
		}
		return refs;
	}

	private boolean hasHead(List nodes) {
		// Returns true at the first selected HEAD group node; an empty list gives false.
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

	private void collectRemotes(List nodes, List remotes) {
		// Appends the remote of each selected remote node to the caller's list; other node kinds
		// are skipped.
		for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
			GraphNode node = (GraphNode) iterator.next();

			if ((node instanceof RemoteNode))
				remotes
						.add(((RemoteNode) node).getRemote());
		}
	}

	private RefItems makeRefs(RefData refs) {
		// The provider reads refs from this data whenever its createItems or findSelected is
		// called.
		return new RefItemsProvider(this, refs);
	}

	/**
	 * Keeps the entries of refs that are neither tags nor symbolic, in source order; e.g. a
	 * branch, a tag and a symbolic ref yield only the branch's entry.
	 */
	private List collectRefsIn(RefData refs) {
		List items = new ArrayList();

		for (RefItem item : refs.getRefs()) {
			RefEntry entry = item.getEntry();
			Ref ref = entry.getRef();

			if ((ref.isTag()) || (ref.isSymbolic())) {
				continue;
			}
			items.add(entry);
		}
		return items;
	}
}
