package norterex;

/**
 * The command line of a command that runs through a transport.
 */
public interface CommandLine {
}
