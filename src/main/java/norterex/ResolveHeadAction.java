package norterex;

class ResolveHeadAction extends DeferredAction {
	final ResultSource command;
	final ActionManager eventBus;
	final ActionKey first;
	final ActionKey second;
	final RefGraphModel owner;

	ResolveHeadAction(RefGraphModel owner, ResultSource command, ActionManager eventBus, ActionKey first,
			ActionKey second) {
		this.owner = owner;
		this.command = command;
		this.eventBus = eventBus;
		this.first = first;
		this.second = second;
	}

	@Override
	protected void execute() {
		RefSelectionState log = (RefSelectionState) this.command.getResult();
		// Nothing runs while loading or when the state is empty.
		if ((log.isLoading()) || (log.isEmpty())) {
			return;
		}

		// A selected ref runs the first action; otherwise the second runs only if HEAD is
		// selected.
		if (log.getSelectedRef() != null)

			eventBus.getAction(this.first).perform();
		else if (log.hasHead()) {
			this.eventBus.getAction(this.second).perform();
		}
	}
}
