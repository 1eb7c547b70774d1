package norterex;

/**
 * The reader that readState gets; load(ConfigReader) takes the same.
 */
public interface StateReader extends ConfigReader {
}
