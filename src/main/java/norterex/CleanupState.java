package norterex;

import java.util.Date;

/**
 * When the repository was last seen to be OK.
 */
public interface CleanupState {
	Date getLastOkTime();

	void markOkNow();
}
