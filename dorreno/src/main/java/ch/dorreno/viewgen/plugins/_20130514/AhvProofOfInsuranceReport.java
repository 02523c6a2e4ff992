/*
 * Report for NS20130514 that renders through AhvNachweis.xsl under basePath()/reports and adds a
 * logo image to the arguments passed to the stylesheet.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import java.util.Hashtable;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class AhvProofOfInsuranceReport extends AbstractReport {
    public AhvProofOfInsuranceReport(Logger log) {
        super(log);
    }

    @Override
	public String getStylesheet() {
        return basePath() + "/reports/AhvNachweis.xsl";
    }

    @Override
    public Version getSupportedVersion() {
        return Version.NS20130514;
    }
    
    @SuppressWarnings("rawtypes")
	@Override
	protected Hashtable addToArgumentList(Hashtable xsltArgumentList) {
		// The value is the classpath URL of img/ahvLogo.jpg. If the image is absent, getResource
		// returns null and Hashtable.put throws a NullPointerException; the same table is
		// returned.
		xsltArgumentList.put("ahvLogo", getClass().getClassLoader().getResource("img/ahvLogo.jpg"));
		return xsltArgumentList;
	}
}
