package ch.dorreno.viewgen.shared;

/**
 * Container for the mainArgs of viewgen and the pluginArgs.
 * 
 */
public class MainAndPluginArgs {
    /**
     * Both arrays start empty, never null, so callers can loop over them without null checks.
     */
    public String[] mainArgs;
    public String[] pluginArgs  = new String[0];

    public MainAndPluginArgs() {
        this.mainArgs = new String[0];
    }
}
