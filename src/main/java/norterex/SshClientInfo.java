/*
 * Describes an SSH client by name, with short and long descriptions, and can reload them.
 */
package norterex;

public interface SshClientInfo {
    public String getName();

    public String getDescription();

    public String getLongDescription();

    public void reload();
}
