package ch.dorreno.elm.viewgen.plugins._20090803;

import ch.dorreno.elm.viewgen.ConfigurationException;
import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.Version;

public class StatisticsReportFacade extends ch.dorreno.elm.viewgen.plugins._20051002.StatisticsReportFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20090803;
	}

	/**
	 * Declares ConfigurationException to match the inherited signature; this body itself never
	 * throws it.
	 */
	@Override
	protected AbstractReport getReport() throws ConfigurationException {
		return new StatisticsReport();
	}

}
