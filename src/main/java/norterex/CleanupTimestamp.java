/*
 * Records the last moment the repository was seen in a good state and persists it under the key
 * lastKnownTimeWhereRepositoryWasOK. describeSettings registers the class under the name
 * DatabaseCleanupSettings together with a factory for new instances. markOkNow stamps the current
 * time, and writeState and readState carry that date to and from stored state.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class CleanupTimestamp
implements Persistable, CleanupState {
    /**
     * Null until markOkNow or readState assigns it.
     */
    private Date lastOkTime;

    public static SettingsDescription describeSettings() {
        DefaultSettingsDescription desc = new DefaultSettingsDescription();
        desc.register("DatabaseCleanupSettings", CleanupTimestamp.class, new CleanupTimestampFactory());
        return desc;
    }

    public Date getLastOkTime() {
        return this.lastOkTime;
    }

    public void markOkNow() {
        this.lastOkTime = new Date();
    }

    @Override
    public void writeState(@NotNull StateWriter state) {
        if (state == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        StateValues.writeDate(state, "lastKnownTimeWhereRepositoryWasOK", this.lastOkTime);
    }

    @Override
    public void readState(@NotNull StateReader state) throws StateReadException {
        if (state == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.lastOkTime = StateValues.readDate(state, "lastKnownTimeWhereRepositoryWasOK", this.lastOkTime);
    }
}
