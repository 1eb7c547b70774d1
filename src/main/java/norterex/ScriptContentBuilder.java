/*
 * Writes a launcher script that runs the given command parts, passes on the script's own arguments
 * and exits with the command's exit code. Windows gets a batch file with CRLF line ends, other
 * platforms a sh script.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

final class ScriptContentBuilder implements ScriptWriter {

	final List commands;

	ScriptContentBuilder(final List command) {
		commands = command;
	}

	@Override
	public void writeTo(final File target) throws IOException {
		if (target == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		final boolean windows = Platform.isWindows();

		final StringBuilder content = new StringBuilder();
		if (windows) {
			content.append("@echo off\r\n");
		} else {
			content.append("#!/bin/sh\n");
		}

		for (final Object commandObj : commands) {
			final String command = (String)commandObj;

			// Each part is quoted without escaping and followed by a space, which separates it
			// from the argument pass-through.
			content.append("\"").append(command).append("\" ");
		}

		if (windows) {
			// Example for parts a and b: the batch line becomes "a" "b" %*, the sh line "a" "b"
			// "$@".
			content.append("%*");
		} else {
			content.append("\"$@\"");
		}

		content.append(windows ? "\r\n" : "\n");

		// The script ends with the exit code of the command.
		content.append(windows ? "exit /b %ERRORLEVEL%" : "exit $?");

		final String contentStr = content.toString();
		SshInjector.log.debug("creating file '" + target.getAbsolutePath() + "' with the following content: " + contentStr);
		IoUtil.writeText(target, contentStr);
	}
}
