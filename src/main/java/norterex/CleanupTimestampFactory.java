/*
 * Factory that makes a new CleanupTimestamp on each create call.
 */
package norterex;

final class CleanupTimestampFactory implements PersistableFactory {
	@Override
	public Persistable create() {
		return new CleanupTimestamp();
	}
}
