package norterex;

class ResolveAltAction extends DeferredAction {
	final ResultSource command;
	final ActionManager eventBus;
	final ActionKey first;
	final ActionKey second;
	final RefGraphModel owner;

	ResolveAltAction(RefGraphModel owner, ResultSource command, ActionManager eventBus, ActionKey first,
			ActionKey second) {
		this.owner = owner;
		this.command = command;
		this.eventBus = eventBus;
		this.first = first;
		this.second = second;
	}

	@Override
	protected void execute() {
		// No loading or empty check here: exactly one of the two actions always runs.
		RefSelectionState log = (RefSelectionState) this.command.getResult();
		if (log.getSelectedRef() != null)
			this.eventBus.getAction(this.first).perform();
		else
			this.eventBus.getAction(this.second).perform();
	}
}
