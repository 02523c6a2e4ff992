/*
 * Contract for every plugin: identity and usage queries, a logger setter, and two invoke methods,
 * one producing its output by itself and one writing to a stream the caller supplies. The stream
 * variant declares more exceptions, including DocumentStructureException.
 */
package ch.dorreno.elm.viewgen.shared;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.elm.viewgen.DocumentStructureException;
import ch.dorreno.elm.viewgen.OutputFormat;
import ch.dorreno.shared.basicshared.ConfigurationException;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.apache.fop.apps.FOPException;
import org.apache.log4j.Logger;

public interface IPlugin {

	public String getName();
	
	public String getVersion();
	
	public String getUsageString();
	
	public ch.dorreno.shared.basicshared.Version getSupportedVersion();
	
	public OutputFormat getOutputFormat();
	
	public void setLogger(Logger log);

	public void invoke(ViewgenDocument vd, String[] args)
			throws ConfigurationException, ApplicationException;
	

	void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream) throws ApplicationException,	TransformerException, IOException, FOPException, ConfigurationException, DocumentStructureException;


}
