package ch.dorreno.viewgen.CmdLnExtended;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses command line arguments against the added options. Options are matched by long name, so
 * two option objects with the same long name stand for the same option. Tokens that match no
 * option are ignored; a token is taken as an argument only when it does not start with '-'.
 */
public class CmdLnExt {

	private final String[] args;
	private String description = "";
	private final Map<String, CmdLnOptionExt> options = new LinkedHashMap<String, CmdLnOptionExt>();
	private final Map<String, CmdLnResult> results = new LinkedHashMap<String, CmdLnResult>();

	public CmdLnExt(String[] args) {
		this.args = args == null ? new String[0] : args;
	}

	public CmdLnExt setDescription(String description) {
		this.description = description;
		return this;
	}

	public CmdLnExt addOptions(CmdLnOptionExt... newOptions) {
		for (CmdLnOptionExt option : newOptions) {
			options.put(option.getLongName(), option);
		}
		return this;
	}

	/**
	 * Collects the options given in the arguments; a later occurrence replaces an earlier one.
	 * @throws IllegalArgumentException if an option that requires an argument has none
	 */
	public CmdLnExt parse() {
		results.clear();
		for (int i = 0; i < args.length; i++) {
			CmdLnOptionExt option = findOption(args[i]);
			if (option == null) {
				continue;
			}
			String argument = null;
			if (option.getArgumentKind() != CmdLnOptionExt.ArgumentKind.NONE && i + 1 < args.length && !isOptionLike(args[i + 1])) {
				argument = args[++i];
			}
			if (argument == null && option.getArgumentKind() == CmdLnOptionExt.ArgumentKind.REQUIRED) {
				throw new IllegalArgumentException("Option " + option.get2xMinusLongName() + " requires an argument");
			}
			results.put(option.getLongName(), new CmdLnResult(argument));
		}
		return this;
	}

	private static boolean isOptionLike(String token) {
		return token.length() > 1 && token.charAt(0) == '-';
	}

	private CmdLnOptionExt findOption(String token) {
		for (CmdLnOptionExt option : options.values()) {
			if (token.equals(option.get2xMinusLongName()) || token.equals(option.getMinusShortName())) {
				return option;
			}
		}
		return null;
	}

	/**
	 * @return true if the option was added to this parser and given; false for null
	 */
	public boolean present(CmdLnOptionExt option) {
		return option != null && results.containsKey(option.getLongName());
	}

	public CmdLnResult getResult(CmdLnOptionExt option) {
		return option == null ? null : getResult(option.getLongName());
	}

	public CmdLnResult getResult(String longName) {
		return results.get(longName);
	}

	/**
	 * The description, then one line per option with its short and long name and description.
	 */
	public String getHelp() {
		StringBuilder help = new StringBuilder(description);
		for (CmdLnOptionExt option : options.values()) {
			String names = (option.getShortName() != null ? option.getMinusShortName() + ", " : "    ") + option.get2xMinusLongName();
			if (option.getArgumentKind() == CmdLnOptionExt.ArgumentKind.REQUIRED) {
				names += " <arg>";
			} else if (option.getArgumentKind() == CmdLnOptionExt.ArgumentKind.OPTIONAL) {
				names += " [arg]";
			}
			help.append(String.format("%n  %-28s %s", names, option.getDescription() == null ? "" : option.getDescription()));
		}
		return help.toString();
	}
}
