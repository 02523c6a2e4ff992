/*
 * Holds the inputs that Utils.xmlToPDF reads: the stylesheet, the XML stream, optional XSLT
 * parameters and a working directory.
 */
package ch.dorreno.viewgen.shared;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.transform.stream.StreamSource;

/**
 * Objekt braucht fuer Transformation von Xml nach Pdf 
 */
public class XmlToPdfInfo
{
	/**
	 * Null means no parameters. Keys must be Strings, because xmlToPDF casts them.
	 */
	private Hashtable arguments;
	private StreamSource xslSource;
	private InputStream xmlInputStream;
	/**
	 * Must already exist, because xmlToPDF writes its temporary config and fonts there.
	 */
	private String tempDir;

	public InputStream getXmlInputStream() {
		return xmlInputStream;
	}
	public void setXmlInputStream(InputStream xmlInputStream) {
		this.xmlInputStream = xmlInputStream;
	}
	public StreamSource getXslSource() {
		return xslSource;
	}
	public void setXslSource(StreamSource xslSource) {
		this.xslSource = xslSource;
	}
	public Hashtable getArguments() {
		return arguments;
	}
	public void setArguments(Hashtable arguments) {
		this.arguments = arguments;
	}
	public String getTempDir() {
		return tempDir;
	}
	public void setTempDir(String tempDir) {
		this.tempDir = tempDir;
	}
}
