/*
 * Base for plugins: subclasses supply the command-line parser, the name and the ReportInfo
 * builder, while the version comes from the manifest and the usage text from a parser built with
 * no arguments.
 */
package ch.dorreno.elm.viewgen.shared;

import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.elm.viewgen.ProcessingException;
import ch.dorreno.elm.viewgen.util.ManifestProperties;

import org.apache.log4j.Logger;

public abstract class AbstractPlugin implements IPlugin{
	
	/**
	 * Null until setLogger is called; subclasses log through it.
	 */
	protected Logger logger;	
	
	abstract public CmdLnExt getCmdLnParser(String args[]);
	
	protected abstract ReportInfo generateReportInfo(ViewgenDocument vd, CmdLnExt cmdLn) throws ProcessingException;
	
	public abstract String getName();

	public String getVersion(){
		return ManifestProperties.getImpVersion();
	};

	public String getUsageString(){
		return getCmdLnParser(new String[0]).getHelp();
	};

	public void setLogger(Logger log){		
		logger = log;
	}
	
}
