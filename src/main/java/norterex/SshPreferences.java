package norterex;

/**
 * What a key authentication is made for: the settings folder (SettingsStorage) implements it.
 */
public interface SshPreferences {
}
