/*
 * Gives access to implementation title, version and vendor as static values, filled when an
 * instance is constructed from the package manifest. Getters replace null with an empty string.
 * The version falls back to project.version in project.properties, then to a fixed string.
 */
package ch.dorreno.viewgen.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

public class ManifestProperties {
	
	private static String impTitle = "";
	private static String impVersion = "";
	private static String impBuiltDate = "";
	private static String impBuiltBy = "";
	public static String getImpTitle() {
		if (impTitle == null)
			return "";
		return impTitle;
	}

	/**
	 * Covers calls before any instance exists, and manifests without a version, by reading
	 * project.properties directly each time.
	 */
	public static String getImpVersion() {
		if (impVersion == null || "".equals(impVersion)) {
			Properties properties = new Properties();
			// a missing project.properties gives a null stream, which load rejects
			try (InputStream in = ManifestProperties.class.getClassLoader().getResourceAsStream("project.properties")) {
				properties.load(in);
				return properties.getProperty("project.version");
			} catch (IOException | NullPointerException e) {
				return "2021.02";
			}
		}
		return impVersion;
	}
	public static String getImpBuiltDate() {
		if (impBuiltDate == null)
			return "";
		return impBuiltDate;
	}
	public static String getImpBuiltBy() {
		if (impBuiltBy == null)
			return "";
		return impBuiltBy;
	}
	public ManifestProperties() {
		/*
		 * Get the implementation properties from the manifest file
		 */
		try {
			// The manifest getters return null, not an exception, when an attribute is missing, so
			// the catch branches run only if getPackage itself gives null.
			impTitle = this.getClass().getPackage().getImplementationTitle();
		} catch (Exception e) {
			impTitle = "viewgen Java";
		}
		
		try {
			impVersion = this.getClass().getPackage().getImplementationVersion();
		} catch (Exception e) {
			Properties properties = new Properties();
			try (InputStream in = ManifestProperties.class.getClassLoader().getResourceAsStream("project.properties")) {
				properties.load(in);
				impVersion = properties.getProperty("project.version");
			} catch (IOException | NullPointerException e1) {
				impVersion = "2021.02";
			}
		}
		impBuiltDate = "";
		try {
			impBuiltBy = this.getClass().getPackage().getImplementationVendor();
		} catch (Exception e) {
			// The fallback vendor text joins the version and the current time.
			impBuiltBy = impVersion + "-" + new Date().toString();
		}
	}

}
