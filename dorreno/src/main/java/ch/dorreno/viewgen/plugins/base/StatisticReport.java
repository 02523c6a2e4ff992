/*
 * Defines the statistic report as an XSLT report using StatisticReport.xsl under basePath(),
 * passing a logo image URL and, for the listed namespace versions, an ELM-Version parameter.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public class StatisticReport extends AbstractReport {

	public StatisticReport(Logger log) {
		super(log);
	}

	@Override
	public String getStylesheet() {
		return basePath() + "/reports/StatisticReport.xsl";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.UNKNOWN;
	}

	@Override
	protected Hashtable addToArgumentList(Hashtable xsltArgumentList) {
		// Hashtable rejects null values, so a missing img/bfslogo.gif resource makes this put
		// throw NullPointerException.
		xsltArgumentList.put("logo-image", getClass().getClassLoader().getResource("img/bfslogo.gif"));

		// getSupportedVersion returns UNKNOWN here, so the default branch runs and ELM-Version
		// stays unset unless a subclass overrides the version.
		switch (getSupportedVersion()) {
		case NS20051002: {
			xsltArgumentList.put("ELM-Version", "2.2");
			break;
		}
		case NS20090803: {
			xsltArgumentList.put("ELM-Version", "3.0");
			break;
		}
		case NS20130514: {
			xsltArgumentList.put("ELM-Version", "4.0");
			break;
		}
		case NS20200220: {
			xsltArgumentList.put("ELM-Version", "5.0");
			break;
		}
		default: {
			break;
		}
		}

		return xsltArgumentList;
	}

}
