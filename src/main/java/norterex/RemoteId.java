package norterex;

/**
 * Identifies a remote by its name.
 */
public record RemoteId(String name) {
}
