package norterex;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The actions registered under their keys.
 */
public final class ActionManager {
	public interface Action {
		void perform();
	}

	private final Map<ActionKey, Action> actions = new EnumMap<>(ActionKey.class);

	/**
	 * Pull runs "git pull", Merge merges the selected ref of the state and Merge Upstream "@{u}"; git gets
	 * the arguments of the git command line.
	 */
	public static ActionManager gitActions(ResultSource state, Consumer<String[]> git) {
		final ActionManager manager = new ActionManager();
		manager.register(ActionKey.PULL, () -> git.accept(new String[] {"pull"}));
		manager.register(ActionKey.MERGE, () -> git.accept(new String[] {"merge",
				((RefSelectionState)state.getResult()).getSelectedRef().getName()}));
		manager.register(ActionKey.MERGE_UPSTREAM, () -> git.accept(new String[] {"merge", "@{u}"}));
		return manager;
	}

	public void register(ActionKey key, Action action) {
		actions.put(key, action);
	}

	public Action getAction(ActionKey key) {
		return actions.get(key);
	}
}
