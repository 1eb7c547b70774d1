package norterex;

/**
 * Stops the process an injector serves.
 */
public interface ProcessControl extends ProcessStopper {
}
