package norterex;

/**
 * The result of a command, as a client checks it.
 */
public class CommandResult {
}
