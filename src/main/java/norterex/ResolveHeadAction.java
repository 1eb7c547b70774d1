/*
 * Deferred action that, when executed, reads the RefSelectionState from its result source and
 * performs at most one of its two actions.
 */
package norterex;

class ResolveHeadAction extends DeferredAction {
	final ResultSource stateSource;
	final ActionManager actions;
	final ActionKey refAction;
	final ActionKey headAction;
	final RefGraphModel owner;

	ResolveHeadAction(RefGraphModel owner, ResultSource stateSource, ActionManager actions, ActionKey refAction,
			ActionKey headAction) {
		this.owner = owner;
		this.stateSource = stateSource;
		this.actions = actions;
		this.refAction = refAction;
		this.headAction = headAction;
	}

	@Override
	protected void execute() {
		RefSelectionState state = (RefSelectionState) this.stateSource.getResult();
		// Nothing runs while the state is still loading or when it is empty.
		if ((state.isLoading()) || (state.isEmpty())) {
			return;
		}

		// A selected ref runs refAction; otherwise headAction runs only if HEAD is selected.
		if (state.getSelectedRef() != null)

			actions.getAction(this.refAction).perform();
		else if (state.hasHead()) {
			this.actions.getAction(this.headAction).perform();
		}
	}
}
