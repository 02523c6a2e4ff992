/*
 * Holds one plugin's name, class name, usage text and supported version; the constructor sets them
 * once and no method here changes them afterwards.
 */
package ch.dorreno.viewgen.shared;

import ch.dorreno.suite.shared.commons.Version;

/**
 * Encapsulates the information of an available plugin.
 */
public class AvailablePlugin {
    private String name;
    private String className;
    private String usage;

    private Version supportedVersion;

    /**
     * The class name is stored exactly as given; nothing here loads or checks it.
     */
    public AvailablePlugin(String name, String clazzName, String usage,
            Version supportedVersion) {
        this.name = name;
        this.className = clazzName;
        this.usage = usage;
        this.supportedVersion = supportedVersion;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getUsage() {
        return usage;
    }

    public Version getSupportedVersion() {
        return supportedVersion;
    }
}
