package norterex;

/**
 * Creates the settings object that is registered under one key.
 */
public interface PersistableFactory {
	Persistable create();
}
