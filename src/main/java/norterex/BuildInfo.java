package norterex;

public final class BuildInfo {
	/**
	 * A release is a packaged build whose version is not a snapshot.
	 */
	public static boolean isRelease() {
		final String version = BuildInfo.class.getPackage().getImplementationVersion();
		return version != null && !version.endsWith("-SNAPSHOT");
	}
}
