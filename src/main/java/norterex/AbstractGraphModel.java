package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.syntevo.common.gui.GuiThread;
import com.syntevo.common.gui.GuiThreads;

/**
 * A graph view's model: the loaded data, the nodes and items built from it and the selection. Loads run
 * through the context's progress runner; everything else runs on the GUI thread.
 */
public abstract class AbstractGraphModel {
	/** Reads the data in the background. */
	public interface Loader {
		Object load() throws ProcessException;
	}

	/** Progress and cancellation of a running load. */
	public static final class ProgressReporter {
		private final ProgressMonitor monitor;
		private final Cancellation cancellation;

		ProgressReporter(ProgressMonitor monitor, Cancellation cancellation) {
			this.monitor = monitor;
			this.cancellation = cancellation;
		}

		/** Shows the step; throws CanceledException once the load is canceled. */
		public void step(String message) {
			if (cancellation.isCancelled()) {
				throw new CanceledException();
			}
			monitor.setMessage(message);
		}
	}

	/** The selection when a load starts, so that the loader marks the new items that stay selected. */
	public static final class TreeState {
		private final Selection selection;

		TreeState(Selection selection) {
			this.selection = selection;
		}

		public boolean isSelected(GraphItem item) {
			return selection != null && selection.items().contains(item);
		}
	}

	private final NodeTreeFactory factory;
	private final Consumer<Object> store;
	private final GraphModelContext context;
	private final LogSource log;
	private final Comparator comparator;
	private final List<Runnable> updateListeners = new ArrayList<>();
	private final List<Runnable> loadListeners = new ArrayList<>();
	private final List<DeferredAction> afterUpdate = new ArrayList<>();
	private final List<DeferredAction> afterReload = new ArrayList<>();
	private Object data;
	private NodeTree tree = NodeTree.create();
	private List<GraphNode> nodes = List.of();
	private Selection selection;
	private int loading;

	/** The nodes are built on the first rebuild or load, not from the initial data. */
	protected AbstractGraphModel(NodeTreeFactory factory, Supplier<?> initialData, Consumer<Object> store,
			GraphModelContext context, LogSource log, Comparator comparator) {
		this.factory = factory;
		this.store = store;
		this.context = context;
		this.log = log;
		this.comparator = comparator;
		this.data = initialData.get();
	}

	protected abstract Loader createLoader(ProgressReporter progress, Object root, TreeState tree);

	public Object getData() {
		return data;
	}

	/** The root nodes, sorted. */
	public List<GraphNode> getNodes() {
		return nodes;
	}

	public List<GraphItem> getItems(GraphNode node) {
		return tree.getChildren(node);
	}

	protected Selection getSelection() {
		return selection;
	}

	protected void setSelection(Selection selection) {
		this.selection = selection;
		final TreeState state = new TreeState(selection);
		for (final GraphNode node : nodes) {
			for (final GraphItem item : tree.getChildren(node)) {
				item.setSelected(state.isSelected(item));
			}
		}
	}

	protected List<GraphItem> getSelectedItems() {
		return selection == null ? List.of() : selection.items();
	}

	protected List<GraphNode> getSelectedNodes() {
		return selection == null ? List.of() : selection.nodes();
	}

	/** The listener runs on each update, such as the view's refresh. */
	public void addUpdateListener(Runnable listener) {
		updateListeners.add(listener);
	}

	/** The listener runs after each load that finished without error. */
	public void addLoadListener(Runnable listener) {
		loadListeners.add(listener);
	}

	/** Builds the nodes anew from the data, then updates. */
	public void rebuild() {
		buildNodes();
		refresh();
	}

	/** Updates the listeners, then runs the actions deferred until this update. */
	public void refresh() {
		GuiThreads.assertGuiThread();
		new ArrayList<>(updateListeners).forEach(Runnable::run);
		runAll(afterUpdate);
	}

	/** Loads the data anew in the background; then rebuilds and runs the actions deferred until it. */
	public void reload() {
		GuiThreads.assertGuiThread();
		loading++;
		final Object root = data;
		final TreeState state = new TreeState(selection);
		context.getProgress().getProgressRunner().run((monitor, cancellation) -> {
			Object loaded = null;
			Exception error = null;
			try {
				loaded = createLoader(new ProgressReporter(monitor, cancellation), root, state).load();
			} catch (final CanceledException e) {
				// keeps the data
			} catch (final Exception e) {
				error = e;
			}
			final Object result = loaded;
			final Exception failure = error;
			GuiThread.invokeLater(() -> loaded(result, failure));
			return null;
		});
	}

	/** Runs the action after the next update: now, unless a load is running. */
	protected void runAfterUpdate(DeferredAction action) {
		afterUpdate.add(action);
		if (loading == 0) {
			refresh();
		}
	}

	/** Runs the action after the reload that this starts. */
	protected void runAfterReload(DeferredAction action) {
		afterReload.add(action);
		reload();
	}

	private void loaded(Object result, Exception error) {
		loading--;
		if (result != null) {
			data = result;
			store.accept(result);
			buildNodes();
		}
		runAll(afterReload);
		refresh();
		// Shown after the update listeners, which would write over it.
		if (error != null) {
			log.error("Loading failed", error);
			if (context.getWindow() != null) {
				context.getWindow().showError(error.getMessage());
			}
		}
		if (result != null) {
			new ArrayList<>(loadListeners).forEach(Runnable::run);
		}
	}

	private void buildNodes() {
		tree = data == null ? NodeTree.create() : factory.buildTree(data);
		final List<GraphNode> roots = tree.getRoots();
		roots.sort(comparator);
		nodes = roots;
	}

	private static void runAll(List<DeferredAction> actions) {
		final List<DeferredAction> due = new ArrayList<>(actions);
		actions.clear();
		due.forEach(DeferredAction::execute);
	}
}
