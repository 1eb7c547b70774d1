package norterex;

/**
 * Options of a transport; the plain transport has none.
 */
public final class TransportOptions {
}
