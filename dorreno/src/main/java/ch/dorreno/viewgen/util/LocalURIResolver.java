/*
 * Resolves stylesheet includes and imports from the class path under a fixed base directory.
 */
package ch.dorreno.viewgen.util;

import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FilenameUtils;

public final class LocalURIResolver implements URIResolver {

	private String base;

	public LocalURIResolver(String base) {
		this.base = base;
	}

	public Source resolve(String href, String base) throws TransformerException {
		// Example: base "xsl" and href "common/a.xsl" give "xsl/common/a.xsl", tried relative to
		// this class's package, then from the class path root.
		String inputhref = FilenameUtils.separatorsToUnix(FilenameUtils.concat(this.base, href));
		InputStream inputStream = getClass().getResourceAsStream(inputhref);
		if (inputStream == null)
			inputStream = getClass().getResourceAsStream("/" + inputhref);
		// Not on the class path (e.g. an absolute URL): null lets the processor load it itself.
		return inputStream == null ? null : new StreamSource(inputStream);
	}

	public String getBase() {
		return base;
	}

}
