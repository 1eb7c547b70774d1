package norterex;

/**
 * What a finished {@link ProgressTask} hands to the {@link ResultHandler}.
 */
public interface TaskResult {
}
