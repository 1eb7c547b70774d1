package norterex;

import java.util.Map;

/**
 * Serves one git process as its SSH program; as that process's listener it also follows it.
 */
public interface Injector extends ProcessListener {
	void start(Map extraArgs);

	void startWith(Map extraArgs);

	void stop(ProcessControl stopProcess);
}
