package ch.dorreno.viewgen.shared;

import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.ProcessingException;
import ch.dorreno.viewgen.util.ManifestProperties;

import org.apache.log4j.Logger;

public abstract class AbstractPlugin implements IPlugin {
    
    /**
     * Left null until setLogger is called, so subclasses must not log before the plugin host has
     * set it.
     */
    protected Logger logger;
    
    @Override
    public abstract String getName();

    /**
     * Returns the implementation version from the manifest
     */
    @Override
    public String getVersion() {
        return ManifestProperties.getImpVersion();
    }

    /**
     * The getCmdLnParser method needs to handle the
     * case with an empty argument array
     */
    @Override
    public String getUsageString() {
        // An empty argument array is enough to build the help text, since only the option
        // definitions are needed, not parsed values.
        return getCmdLnParser(new String[0]).getHelp();
    }

    @Override
    public void setLogger(Logger log) {
        logger = log;
    }

    /**
     * Creates the command line parser for the given plugin arguments.
     * It is also used with empty arguments to build the usage string.
     * 
     * @param args
     * @return the command line parser
     */
    public abstract CmdLnExt getCmdLnParser(String[] args);

    protected abstract ReportInfo generateReportInfo(ViewgenDocument vd, CmdLnExt cmdLn) throws ProcessingException;
    
}
