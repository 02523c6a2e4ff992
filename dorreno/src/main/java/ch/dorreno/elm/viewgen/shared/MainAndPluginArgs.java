/*
 * Holds the program's own arguments and those meant for a plugin; both start as empty arrays, not
 * null.
 */
package ch.dorreno.elm.viewgen.shared;

public class MainAndPluginArgs {
	public String[] mainArgs;
	public String[] pluginArgs = new String[0];
	
	public MainAndPluginArgs(){
		this.mainArgs = new String[0];
	}
}
