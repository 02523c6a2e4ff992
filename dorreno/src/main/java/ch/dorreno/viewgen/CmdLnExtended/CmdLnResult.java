package ch.dorreno.viewgen.CmdLnExtended;

/**
 * The argument of an option found by a parser (null when given without one).
 */
public class CmdLnResult {

	private final String argument;

	CmdLnResult(String argument) {
		this.argument = argument;
	}

	public String getArgument() {
		return argument;
	}
}
