/*
 * Holds the remote spec for tracking, fixed at construction.
 */
package norterex;

public final class TrackingInfo {
	private final RemoteSpec remote;

	public TrackingInfo(RemoteSpec remote) {
		this.remote = remote;
	}

	public RemoteSpec getRemote() {
		return remote;
	}
}
