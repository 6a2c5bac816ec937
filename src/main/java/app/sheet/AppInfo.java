/*
 * Holds process-wide boolean switches and builds a version string from the product name and the
 * build date.
 */
package app.sheet;

import app.util.VersionInfo;

class AppInfo {

	public static boolean verbose = false;
	public static boolean strict = false;
	public static boolean enabled = false;

	public static String describeVersion() {
		return VersionInfo.getProductName() + " " + VersionInfo.getBuildDate();
	}
}
