package ch.dorreno.suite.shared.commons;

/**
 * The values are the date segments of the schema namespaces; valueOf gives "" for UNKNOWN.
 */
public enum Version {
	UNKNOWN(""),
	NS20051002("20051002"),
	NS20090803("20090803"),
	NS20130514("20130514"),
	NS20180901("20180901"),
	NS20200220("20200220");

	private final String value;

	Version(String value) {
		this.value = value;
	}

	public static String valueOf(Version version) {
		return version == null ? "" : version.value;
	}
}
