package norterex;

/**
 * Handed to dispose: stops the git process if it still runs, before the launcher scripts go.
 */
public interface DisposeContext extends ProcessControl {
}
