package ch.dorreno.viewgen.CmdLnExtended;

/**
 * An option found by a parser, with its argument (null when given without one).
 */
public class CmdLnResult {

	private final CmdLnOptionExt option;
	private final String argument;

	CmdLnResult(CmdLnOptionExt option, String argument) {
		this.option = option;
		this.argument = argument;
	}

	public CmdLnOptionExt getOption() {
		return option;
	}

	public String getArgument() {
		return argument;
	}
}
