package norterex;

/**
 * Collects what a client's validation finds.
 */
public class ValidationResult {
}
