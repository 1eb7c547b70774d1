package norterex;

/**
 * An action that a graph model runs once, after its next update or reload.
 */
public abstract class DeferredAction {
	protected abstract void execute();
}
