package ch.dorreno.viewgen.CmdLnExtended;

/**
 * A command line option with a long name (--name), an optional short name (-n) and an argument
 * that is required, optional or absent. Parsers match options by their long name.
 */
public class CmdLnOptionExt {

	enum ArgumentKind { NONE, OPTIONAL, REQUIRED }

	private final String longName;
	private final Character shortName;
	private ArgumentKind argumentKind = ArgumentKind.NONE;
	private String description = "";
	private boolean mutable = false;

	public CmdLnOptionExt(String longName) {
		this(longName, null);
	}

	public CmdLnOptionExt(String longName, Character shortName) {
		this.longName = longName;
		this.shortName = shortName;
	}

	public CmdLnOptionExt setRequiredArgument() {
		argumentKind = ArgumentKind.REQUIRED;
		return this;
	}

	public CmdLnOptionExt setOptionalArgument() {
		argumentKind = ArgumentKind.OPTIONAL;
		return this;
	}

	public CmdLnOptionExt setNoArguments() {
		argumentKind = ArgumentKind.NONE;
		return this;
	}

	public CmdLnOptionExt setDescription(String description) {
		this.description = description;
		return this;
	}

	public CmdLnOptionExt setMutable(boolean mutable) {
		this.mutable = mutable;
		return this;
	}

	public String getLongName() {
		return longName;
	}

	public Character getShortName() {
		return shortName;
	}

	public String getDescription() {
		return description;
	}

	ArgumentKind getArgumentKind() {
		return argumentKind;
	}

	/**
	 * "-" plus the short name, or plus the long name when the option has no short name.
	 */
	public String getMinusShortName() {
		return "-" + (shortName != null ? shortName.toString() : longName);
	}

	public String get2xMinusLongName() {
		return "--" + longName;
	}
}
