/*
 * Mutable holder for the inputs of Utils.xmlToPDF: the stylesheet, the XML stream, optional XSLT
 * parameters and the temp directory that receives the FOP config copy and fonts. Nothing is
 * validated; a null arguments table simply means no parameters are set.
 */
package ch.dorreno.elm.viewgen.shared;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.transform.stream.StreamSource;

public class XmlToPdfInfo {
    private Hashtable arguments;
    private StreamSource xslSource;
    private InputStream xmlInputStream;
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
