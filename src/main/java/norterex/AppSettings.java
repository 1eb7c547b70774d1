package norterex;

/**
 * The program's settings as the views and models read them.
 */
public final class AppSettings {
}
