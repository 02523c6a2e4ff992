package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.TransformerAggregation;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;

/**
 * Plausibility check against preset zip codes and reporting notifications.
 * The zip codes and notifications are maintained in xml files next to the plausibility stylesheet.
 */
public class PlausibilityReport extends AbstractReport {

	public PlausibilityReport(Logger log) {
		super(log);
	}
	
	public String getStylesheet() {
		return basePath() + "/plausibility/Plausibility.xsl";
	}
	
	public Version getSupportedVersion() {
		return Version.UNKNOWN;
	}
	
	/**
	 * Notifications and zip codes sit next to the stylesheet, so all three move together under the
	 * version folder.
	 */
	protected String getNotifications() {
		return basePath() + "/plausibility/Notifications.xml";
	}
	
	protected String getZipCodes() {
		return basePath() + "/plausibility/ZipCodes.xml";
	}
	
	/**
	 * Return the base path of the stylesheet(s) to be applied depending on the version of the Plugin implementation.
	 * @return String
	 */
	protected String basePath() {
	  // Overrides the base path so all plausibility resources come from "<version>/xsl".
	  return Version.valueOf(getSupportedVersion()) + "/xsl";
	}
	
	/**
	 * Transforms the document with the plausibility stylesheet into the given output stream.
	 */
	public void generateAsPdf(ViewgenDocument vd, ReportInfo reportInfo, OutputStream outputStream) throws IOException, TransformerException, ApplicationException {
		if (reportInfo.isEnforceUtf8()) {
			// Must come before the transformer is built so the encoding setting is in effect.
			setEncodingToUtf8();
		}

		TransformerAggregation formTrans = new TransformerAggregation(
			getClass().getClassLoader().getResource(getStylesheet()), getSupportedVersion());

		Hashtable transParams = new Hashtable();
		transParams.put("notificationsfile", getClass().getClassLoader().getResource(getNotifications()));
		transParams.put("zipcodesfile", getClass().getClassLoader().getResource(getZipCodes()));
		StreamResult result = new StreamResult(outputStream);
		formTrans.doTransform(vd.getInputStream(), transParams, result);
	}
	
}
