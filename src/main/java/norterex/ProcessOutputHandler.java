package norterex;

/**
 * Takes the lines a process writes to one of its streams.
 */
public interface ProcessOutputHandler {
	ProcessOutputHandler DEFAULT = line -> Logs.get("norterex.process").debug(line);

	void handleLine(String line);
}
