package norterex;

/**
 * An event of an SVN operation, as a progress monitor receives it with reportEvent.
 */
public interface SvnEvent {
}
