package norterex;

/**
 * The window that shows a model's errors.
 */
public interface WindowContext {
	void showError(String message);
}
