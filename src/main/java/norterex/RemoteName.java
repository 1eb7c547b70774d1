/*
 * Name of an SVN remote; toString gives the bare name, which config keys embed.
 */
package norterex;

public record RemoteName(String name) {
	@Override
	public String toString() {
		return name;
	}
}
