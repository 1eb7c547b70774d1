package norterex;

import java.util.List;

/**
 * A repository as the ref loader reads it; {@link GitRepository} is the full one.
 */
public interface Repository {
	List<String> git(String... args) throws ProcessException;
}
