/*
 * Tests RefGraphModel and its ref tree on a real repository built in setUp. The repository has
 * local branches, a tag, three remotes with some remote refs, a ref under an unknown remote, a
 * note and a stash. Each test loads the model, then checks the grouping, runs actions resolved
 * from the selection, or watches outside changes. The helpers select nodes and items by name and
 * render them as list strings.
 */
package norterex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Before;
import org.junit.Test;

import com.syntevo.common.gui.GuiThread;
import com.syntevo.sc.filemonitor.FileMonitor;

public class RefGraphModelTest {
	private final List<String> ran = new ArrayList<>();
	private GitRepository repo;
	private RefGraphModel model;

	@Before
	public void setUp() throws Exception {
		GuiTestSupport.display();
		final File dir = Files.createTempDirectory("refs").toFile();
		repo = new GitRepository(dir);
		git("init", "-q", "-b", "main");
		git("-c", "user.name=t", "-c", "user.email=t@t", "commit", "-q", "--allow-empty", "-m", "one");
		git("branch", "feature");
		git("tag", "v1");
		for (final String remote : new String[] {"backup", "origin", "upstream"}) {
			// All three remotes point at the repository itself, and only origin and upstream get
			// remote refs.
			git("remote", "add", remote, dir.getPath());
		}
		git("update-ref", "refs/remotes/origin/main", "HEAD");
		git("symbolic-ref", "refs/remotes/origin/HEAD", "refs/remotes/origin/main");
		git("update-ref", "refs/remotes/upstream/dev", "HEAD");
		// No remote is named gone, so this ref is expected under Other Refs.
		git("update-ref", "refs/remotes/gone/x", "HEAD");
		git("-c", "user.name=t", "-c", "user.email=t@t", "notes", "add", "-m", "n");
		git("-c", "user.name=t", "-c", "user.email=t@t", "commit", "-q", "--allow-empty", "-m", "two");
		git("checkout", "-q", "feature");
		Files.writeString(new File(dir, "f").toPath(), "f");
		git("add", "f");
		// Stashing the staged file leaves feature with a clean work tree and adds one stash entry.
		git("-c", "user.name=t", "-c", "user.email=t@t", "stash", "-q");
		final ProgressRunner runner = GuiTestSupport.progressRunner(result -> {
		});
		model = RefGraphModel.create(new GraphContext(repo, new GraphCache(), new AppSettings(), null, () -> runner,
				new SettingsRegistry()), Log.get(), new RefTreeBuilder(true, true, false, false));
		load();
	}

	@Test
	public void groupsAsTheBuilderSortsThem() {
		// The group order is not alphabetical: origin comes before backup, and backup is listed
		// though it has no refs.
		assertEquals("[HEAD, Local Branches, Stashes, origin, backup, upstream, Tags, Other Refs]", roots());
		assertEquals("[feature, main]", items("Local Branches"));
		// origin/HEAD is not listed as an item.
		assertEquals("[origin/main]", items("origin"));
		assertEquals("[upstream/dev]", items("upstream"));
		assertEquals("[v1]", items("Tags"));
		assertEquals("[refs/notes/commits, gone/x]", items("Other Refs"));
		assertTrue(items("Stashes"), items("Stashes").startsWith("[stash@{0}: WIP on feature: "));
	}

	@Test
	public void mergeOfTheBranchSelectedInTheViewRunsAfterTheReload() {
		final Tree tree = (Tree)new RefTreeView(new Shell(), model).getControl();
		final TreeItem branches = tree.getItem(1);
		assertEquals("Local Branches", branches.getText());
		// Item 1 of Local Branches is main, since the branches are sorted as feature, main.
		tree.setSelection(branches.getItem(1));
		tree.notifyListeners(SWT.Selection, new Event());
		assertEquals("Selected: main", model.createUpdate(true).toString());
		final ResultSource state = () -> model.createUpdate(true);
		model.runAfterResolveAlt(ActionKey.MERGE, ActionKey.MERGE_UPSTREAM, ActionManager.gitActions(state,
				args -> ran.add(String.join(" ", git(args)))), state);
		// Nothing runs synchronously; the merge waits until events are pumped.
		assertTrue(ran.isEmpty());
		GuiTestSupport.pumpUntil(() -> !ran.isEmpty(), 10000);
		// feature, at commit one, was merged with main at commit two, so HEAD now equals main.
		assertEquals(git("rev-parse", "main"), git("rev-parse", "HEAD"));
	}

	@Test
	public void branchMadeOutsideAppearsThroughTheFileMonitor() throws Exception {
		// Each detected change schedules a reload on the GUI thread.
		final FileMonitor monitor = new FileMonitor(repo.getRootDir(), () -> GuiThread.invokeLater(model::reload));
		final Thread thread = new Thread(monitor::watch);
		thread.start();
		try {
			// Gives the watcher time to start before the branch is made.
			Thread.sleep(500);
			git("branch", "x");
			GuiTestSupport.pumpUntil(() -> items("Local Branches").contains("x"), 5000);
		} finally {
			thread.interrupt();
		}
	}

	@Test
	public void resolveHeadRunsByWhatIsSelected() {
		final ActionManager actions = new ActionManager();
		actions.register(ActionKey.PULL, () -> ran.add("first"));
		actions.register(ActionKey.MERGE, () -> ran.add("second"));
		// With an empty selection, nothing is run.
		new ResolveHeadAction(model, () -> RefSelectionState.EMPTY, actions, ActionKey.PULL, ActionKey.MERGE).execute();
		select("Tags", null);
		model.runAfterResolve(ActionKey.PULL, ActionKey.MERGE, actions, () -> model.createUpdate(true));
		assertEquals(List.of(), ran);
		select("HEAD", null);
		model.runAfterResolve(ActionKey.PULL, ActionKey.MERGE, actions, () -> model.createUpdate(true));
		select(null, "v1");
		model.runAfterResolve(ActionKey.PULL, ActionKey.MERGE, actions, () -> model.createUpdate(true));
		// No pumping was needed here: selecting HEAD ran the MERGE action, the v1 item ran the
		// PULL action, and the Tags node ran neither.
		assertEquals(List.of("second", "first"), ran);
	}

	@Test
	public void noStashesGiveAnEmptyStashesRoot() {
		final NodeTree tree = new RefTreeBuilder(false, true, false, false).buildTree(new RefData(List.of(),
				List.of(), List.of()));
		// With the first builder flag false, Stashes is the second root, and it exists even when
		// there are no stashes.
		assertEquals("Stashes", tree.getRoots().get(1).getName());
		assertEquals(List.of(), tree.getChildren(tree.getRoots().get(1)));
	}

	@Test
	public void headRootIsTheHeadNode() {
		final RefTreeBuilder builder = new RefTreeBuilder(true, true, false, false);
		final List<GraphNode> roots = builder.buildTree(new RefData(List.of(), List.of(), List.of())).getRoots();
		assertTrue(builder.isHeadNode(roots.get(0)));
		assertFalse(builder.isHeadNode(roots.get(1)));
	}

	private void load() {
		// The listener stays registered, and the wait ends at the first completed load.
		final int[] loads = {0};
		model.addLoadListener(() -> loads[0]++);
		model.reload();
		GuiTestSupport.pumpUntil(() -> loads[0] > 0, 10000);
	}

	private void select(String node, String item) {
		// Items are matched by name across all nodes, so every item with that name is selected.
		model.updateSelection(new Selection(node == null ? List.of() : List.of(node(node)), item == null ? List.of()
				: model.getNodes().stream().flatMap(n -> model.getItems(n).stream()).filter(i -> i.getName().equals(item))
						.collect(Collectors.toList())), true, false);
	}

	private GraphNode node(String name) {
		return model.getNodes().stream().filter(n -> n.getName().equals(name)).findFirst().orElseThrow();
	}

	private String roots() {
		return model.getNodes().stream().map(GraphNode::getName).collect(Collectors.toList()).toString();
	}

	private String items(String node) {
		return model.getItems(node(node)).stream().map(GraphItem::getName).collect(Collectors.toList()).toString();
	}

	private List<String> git(String... args) {
		try {
			return repo.git(args);
		} catch (final ProcessException e) {
			// Git failures fail the test as assertion errors.
			throw new AssertionError(e);
		}
	}
}
