package norterex;

/**
 * Chooses the configs that ConfigStore.getEntries returns.
 */
public interface EntryFilter {
	boolean accept(NamedConfig entry);
}
