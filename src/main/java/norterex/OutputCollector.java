package norterex;

/**
 * Takes the transport's output for the command it serves.
 */
public final class OutputCollector {
	public OutputCollector(final TransportOptions options) {
	}
}
