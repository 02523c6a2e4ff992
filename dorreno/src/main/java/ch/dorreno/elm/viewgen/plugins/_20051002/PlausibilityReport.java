/*
 * Runs the plausibility stylesheet over a declaration document and passes class-loader URLs of a
 * notifications file and a zip-code file as parameters. All three resources sit below basePath,
 * which this class overrides so that it derives from the supported version instead of using the
 * inherited path.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.ReportInfo;
import ch.dorreno.elm.viewgen.shared.TransformerAggregation;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.shared.basicshared.Version;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;

public class PlausibilityReport extends AbstractReport
{	
	public PlausibilityReport(Logger log) {
		super(log);
	}
	
	public String getStylesheet() {
		return basePath() + "/plausibility/Plausibility.xsl";
	}
	

	public Version getSupportedVersion() {
		return Version.NS20051002;
	}
	
	protected String getNotifications() {
		return basePath() + "/plausibility/Notifications.xml";
	}
	
	protected String getZipCodes() {
		return basePath() + "/plausibility/ZipCodes.xml";
	}
	
	@Override
	protected String basePath() {
		// Every path in this class therefore starts with the Version.valueOf text for NS20051002
		// followed by /xsl, for example that text plus /xsl/plausibility/Plausibility.xsl.
		return Version.valueOf(getSupportedVersion()) + "/xsl";
	}
	
	@Override
	public void generateAsPdf( ViewgenDocument vd,
							   ReportInfo reportInfo,
							   OutputStream outputStream ) throws IOException, TransformerException, ApplicationException {
		if( reportInfo.isEnforceUtf8() ) {
			setEncodingToUtf8();
		}
		
		TransformerAggregation formTrans = new TransformerAggregation( getClass().getClassLoader().getResource( getStylesheet() ), getSupportedVersion() );
		Hashtable transParams = new Hashtable();
    	// URL objects, not strings, are passed; if a resource is missing, getResource yields null
    	// for that parameter.
    	transParams.put( "notificationsfile", getClass().getClassLoader().getResource( getNotifications()) );
    	transParams.put( "zipcodesfile", getClass().getClassLoader().getResource( getZipCodes()) );
    	// The transformation result goes straight to outputStream, which this method leaves open.
    	StreamResult result = new StreamResult(outputStream);
        formTrans.doTransform (vd.getInputStream(), transParams, result);
	}
}
