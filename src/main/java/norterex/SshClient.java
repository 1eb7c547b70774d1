package norterex;

import java.util.List;
import java.util.Map;

/**
 * The SSH program of one git command: puts what git needs into the process environment, and
 * deletes its launcher scripts in dispose.
 */
public interface SshClient {
	void init();

	void addEnvironment(Map environment);

	void removeEnvironment(Map environment);

	CommandResult checkResult(CommandResult result);

	boolean usesScript();

	void dispose(DisposeContext output);

	void validate(List proxySocks5, ValidationResult result);
}
