package norterex;

/**
 * Identifies the repository that a text component context serves.
 */
public final class RepositoryInfo {
}
