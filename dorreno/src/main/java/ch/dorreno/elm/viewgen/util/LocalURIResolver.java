package ch.dorreno.elm.viewgen.util;

import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FilenameUtils;

/**
 * Resolves xsl imports from the classpath relative to a base path. Needs constructor value.
 *
 */
public final class LocalURIResolver implements URIResolver {

  private String base = null;
	
	/**
	 * @param base , where to look for the xslt-file to transform
	 */
	public LocalURIResolver(String base) {
	  this.base = base;
	}

	/**
	 * @see javax.xml.transform.URIResolver#resolve(String, String)
   */
	@Override
	public Source resolve(String href, String base) throws TransformerException {
		// The base passed by the transformer is ignored. The href is always resolved against the
		// base given to the constructor.
		String filename = FilenameUtils.separatorsToUnix(FilenameUtils.concat(this.base, href));

		// Looks relative to this class's package first, then from the classpath root.
		InputStream stream = this.getClass().getResourceAsStream(filename);
		if (stream == null) {
			stream = this.getClass().getResourceAsStream("/" + filename);
		} 
		// Not on the class path (e.g. an absolute URL): null lets the processor load it itself.
		return stream == null ? null : new StreamSource(stream);
	}

  public String getBase() {
    return base;
  }
}
