/*
 * Tests os.name for a case-insensitive "win" prefix, and a string for null or empty.
 */
package ch.dorreno.suite.shared.commons;

public class Utils {

	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().startsWith("win");
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.isEmpty();
	}
}
