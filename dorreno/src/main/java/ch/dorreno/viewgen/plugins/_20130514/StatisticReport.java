/*
 * Ties the base statistic report to NS20130514 and inherits all of its generation logic unchanged.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;

import org.apache.log4j.Logger;

public class StatisticReport
      extends ch.dorreno.viewgen.plugins.base.StatisticReport {

  public StatisticReport(Logger log) {
    super(log);
  }

  @Override
  public Version getSupportedVersion() {
    return Version.NS20130514;
  }

}
