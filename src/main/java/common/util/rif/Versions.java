/*
 * Immutable pair returned by Requester.requestVersionInfo to describe the remote side: the latest
 * version and the lowest one still supported. No ordering between the two is enforced, so any int
 * values are kept as given.
 */
package common.util.rif;

/**
 * This is just a struct that stores version info.
 * Includes minimal supported version and latest version.
 * 
 *  
 */
public class Versions {

	public static final String CLSID = "$Id: Versions.java,v 1.1 2008-05-15 09:34:39 devuser Exp $";

	private final int latest_version;
	private final int minimal_supported_version;

	public Versions(int latest_version, int minimal_supported_version) {
		this.latest_version = latest_version;
		this.minimal_supported_version = minimal_supported_version;
	}

	public int getLatestVersion() {
		return latest_version;
	}

	public int getMinimalSupportedVersion() {
		return minimal_supported_version;
	}

	/**
	 * Renders as, for example, Versions [latest_version = 5, minimal_supported_version = 3].
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Versions [latest_version = ").append(latest_version);
		buffer.append(", minimal_supported_version = ").append(minimal_supported_version);
		buffer.append("]");
		return buffer.toString();
	}
}
