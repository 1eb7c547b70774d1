package norterex;

/**
 * The writer that writeState gets; save(ConfigWriter) takes the same.
 */
public interface StateWriter extends ConfigWriter {
}
