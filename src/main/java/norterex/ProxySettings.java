package norterex;

/**
 * The proxy of the SSH connections: a direct connection.
 */
public final class ProxySettings {
}
