/*
 * Immutable description of a plugin: its name, class name, usage text and supported version, all
 * fixed at construction and read through getters.
 */
package ch.dorreno.elm.viewgen.shared;

public class AvailablePlugin {
	
	private String name;
	private String className;
	private String usage;
	private ch.dorreno.shared.basicshared.Version supportedVersion;
	
    public AvailablePlugin(String name, String clazzName, String usage, ch.dorreno.shared.basicshared.Version supportedVersion){
    	this.name = name;
		this.className = clazzName;
		this.usage = usage;
		this.supportedVersion = supportedVersion;
	}

	public String getName() {
		return this.name;
	}

	public String getClassName() {
		return this.className;
	}
	
	public String getUsage() {
		return this.usage;
	}

	public ch.dorreno.shared.basicshared.Version getSupportedVersion() {
		return supportedVersion;
	}

}
