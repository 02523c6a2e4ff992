/*
 * Adds a logo URL and an ELM-Version string to the parameters of the statistic stylesheet.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public class StatisticReport extends AbstractReport
{
	public StatisticReport(Logger log) {
		super(log);
	}
	
	public String getStylesheet() {
		return basePath() + "/reports/StatisticReport.xsl";
	}
	
	public Version getSupportedVersion() {
		return Version.NS20051002;
	}
	
	@SuppressWarnings("unchecked")
	protected Hashtable addToArgumentList( Hashtable xsltArgumentList )
	{
		xsltArgumentList.put( "logo-image", getClass().getClassLoader().getResource("img/bfslogo.gif") );
		// With this class's fixed version only the 2.2 case runs; the other cases are reached only
		// if a subclass overrides getSupportedVersion, and any unlisted version leaves ELM-Version
		// unset.
		switch( getSupportedVersion() ) {
		case NS20051002:
			xsltArgumentList.put("ELM-Version", "2.2");
			break;
		case NS20090803:
			xsltArgumentList.put("ELM-Version", "3.0");
			break;
		case NS20130514:
			xsltArgumentList.put("ELM-Version", "4.0");
			break;
		default:
			break;
		}
		return xsltArgumentList;
	}
}
