package norterex;

import java.util.List;

public final class GitCommandLine implements CommandLine {
	private final List<String> commandOptions;

	/**
	 * @param commandOptions git's arguments, such as "fetch", "origin"
	 */
	public GitCommandLine(final List<String> commandOptions) {
		this.commandOptions = commandOptions;
	}

	public List<String> getCommandOptions() {
		return commandOptions;
	}
}
