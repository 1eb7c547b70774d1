/*
 * Deferred action that, when executed, reads the current RefSelectionState from its result source
 * and performs refAction if a ref is selected, otherwise otherAction.
 */
package norterex;

class ResolveAltAction extends DeferredAction {
	final ResultSource stateSource;
	final ActionManager actions;
	final ActionKey refAction;
	final ActionKey otherAction;
	final RefGraphModel owner;

	ResolveAltAction(RefGraphModel owner, ResultSource stateSource, ActionManager actions, ActionKey refAction,
			ActionKey otherAction) {
		this.owner = owner;
		this.stateSource = stateSource;
		this.actions = actions;
		this.refAction = refAction;
		this.otherAction = otherAction;
	}

	@Override
	protected void execute() {
		// The result is cast without a null check, so the source must hold a RefSelectionState by
		// the time this runs.
		RefSelectionState state = (RefSelectionState) this.stateSource.getResult();
		if (state.getSelectedRef() != null)
			this.actions.getAction(this.refAction).perform();
		else
			this.actions.getAction(this.otherAction).perform();
	}
}
