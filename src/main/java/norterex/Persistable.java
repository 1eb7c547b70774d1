package norterex;

/**
 * A settings object that the settings folder writes at exit and reads at start.
 */
public interface Persistable {
	void writeState(StateWriter state);

	void readState(StateReader state) throws StateReadException;
}
