/*
 * Drives the tax accounting report from command line arguments. getCmdLnParser adds the tax
 * options to the base parser, and generateReportInfo turns the parsed options into a
 * TaxReportInfo. Both invoke methods skip rendering when documentMightBeEmpty finds the canton
 * filter unmatched. The file variant can split the range into one PDF per person, while the stream
 * variant renders the whole range once. Options must be parsed before generateReportInfo reads
 * them.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.elm.viewgen.OutputFormat;
import ch.dorreno.elm.viewgen.ProcessingException;
import ch.dorreno.elm.viewgen.ext.Constants;
import ch.dorreno.viewgen.ext.PluginOptions;
import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.elm.viewgen.shared.Alignment;
import ch.dorreno.elm.viewgen.shared.ReportInfo;
import ch.dorreno.elm.viewgen.shared.Utils;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.elm.viewgen.util.FileUtil;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.shared.basicshared.Version;
import ch.dorreno.shared.basicshared.VersionUtils;
import ch.dorreno.suite.shared.commons.XmlUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.apache.fop.apps.FOPException;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TaxAccountingReportFacade extends AbstractReportFacade {
	/**
	 * Message fragments that make up the error logged when no output is produced; residenceCanton
	 * is the element name searched for around a canton match.
	 */
	private static final String noOutputGen = "No output generated";
	private static final String noPersNoSalary = " (no persons or tax salaries available).";
	private static final String residenceCanton = "ResidenceCanton";
	
	/**
	 * Marks the inherited language option mutable, then replaces the field with a new option whose
	 * description lists the canton language mapping names.
	 */
	public TaxAccountingReportFacade() {
		/*
		 * Change language option to mutable => language option is used
		 */
		languageOption.setMutable(true);
		languageOption = new CmdLnOptionExt("language", 'l')
		.setOptionalArgument()
		.setDescription("Priority for standard remarks lookups DE|FR|ALL_DE|ALL_FR|ALL_IT|ALL_EN (Default=DE).");
	}
	
	@Override
	public OutputFormat getOutputFormat() {
		return OutputFormat.PDF;
	}
	@Override
	protected AbstractReport getReport(Logger log) {
		return new TaxAccountingReport(log);
	}

	@Override
	protected ReportInfo getNewReportInfo() {
		return new TaxReportInfo();
	}
	
	/**
	 * The argument must be a CantonLanguageMapping name written exactly, such as ALL_FR, and an
	 * unknown name is rethrown as IllegalArgumentException. Any other failure, for example a null
	 * argument making valueOf throw NullPointerException, falls back to ALL_DE. Without the
	 * option, the report info keeps its own mapping.
	 */
	@Override
	protected void setLanguageOption(ReportInfo reportInfo, CmdLnExt cmdLn) {
        if (cmdLn.present(languageOption)) {
    		try {
    			String languageArg = cmdLn.getResult(languageOption).getArgument();
    			((TaxReportInfo)reportInfo).setClm(Constants.CantonLanguageMapping.valueOf(languageArg));
    		} catch (IllegalArgumentException e) {
    			throw new IllegalArgumentException("Invalid parameter for 'language'");
    		} catch (Exception ex) {
    			((TaxReportInfo)reportInfo).setClm(Constants.CantonLanguageMapping.ALL_DE);
    		}
        }
        
	}
	
	@Override
	protected ReportInfo generateReportInfo(ViewgenDocument vd, CmdLnExt cmdLn) throws ProcessingException {
	    // The cast relies on the base class building the object through getNewReportInfo, which
	    // returns a TaxReportInfo.
	    TaxReportInfo reportInfo = (TaxReportInfo) super.generateReportInfo(vd, cmdLn);
	    
        /*
         * alignmentOption
         */
        if (cmdLn.present(PluginOptions.alignmentOption)) {
            // Alignment names must match the enum exactly; a wrong one becomes an
            // IllegalArgumentException that names the option.
            String alignmentArg = cmdLn.getResult(PluginOptions.alignmentOption).getArgument();
            try {
                reportInfo.setAlignment(Alignment.valueOf(alignmentArg));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Invalid parameter for 'alignment'");
            }
        }
        
        /*
         * startIndexOption
         */
        if (cmdLn.present(PluginOptions.startIndexOption)) {
            // Indices are stored as given. Their range against the person count is checked only in
            // TaxAccountingReport.generateAsPdf, and non-numeric text becomes a
            // NumberFormatException that names the option.
            String startIndexArg = cmdLn.getResult(PluginOptions.startIndexOption).getArgument();
            try {
                reportInfo.setStartIndex(Integer.parseInt(startIndexArg));
            } catch (NumberFormatException e) {
                throw new NumberFormatException("Invalid parameter for 'startIndex'");
            }
        }
        
        /*
         * endIndexOption
         */
        if (cmdLn.present(PluginOptions.endIndexOption)) {
            String endIndexArg = cmdLn.getResult(PluginOptions.endIndexOption).getArgument();
            try {
                reportInfo.setEndIndex(Integer.parseInt(endIndexArg));
            } catch (NumberFormatException e) {
                throw new NumberFormatException("Invalid parameter for 'endIndex'");
            }
        }
        
        /*
         * lastPageOption
         */
        reportInfo.setSummaryPage(cmdLn.present(PluginOptions.lastPageOption));
        
        /*
         * verboseOption
         */
        reportInfo.setVerbose(cmdLn.present(PluginOptions.verboseOption));
        
        /*
         * labelTxt_it
         */
        if (cmdLn.present(PluginOptions.doEnglishReport)) {
        	// The doEnglishReport switch only ever clears labelTxt_it; without it the value
        	// already in the report info stays.
        	reportInfo.setLabelTxt_it(false);
        }
        
        /*
         * cantonOnly
         */
        if (cmdLn.present(PluginOptions.cantonOnly)) {
        	reportInfo.setCantonOnly(cmdLn.getResult(PluginOptions.cantonOnly).getArgument());
        }
	    
	    return reportInfo;
	}

	@Override
	public void invoke(ViewgenDocument vd, String[] args) throws ApplicationException {
		CmdLnExt cmdLn = getCmdLnParser(args);
		cmdLn.parse();
		// The order matters: parse fills cmdLn before generateReportInfo reads it.
		TaxReportInfo reportInfo = (TaxReportInfo)generateReportInfo(vd, cmdLn);
		if (!documentMightBeEmpty(vd, reportInfo)) {
			TaxAccountingReport taxGenerator = (TaxAccountingReport)getReport(logger);
			// Per-person mode reuses one report info, resetting the filename and a one-person
			// range on each pass. After the loop it holds the last person's values.
			if (cmdLn.present(PluginOptions.multipleOutputFiles)) {
				// -1 is resolved here already, because the loop needs a concrete end.
				if (reportInfo.getEndIndex() == -1) {
					reportInfo.setEndIndex(vd.getNumberOfPersons());
				}
				String orgFilenameNoExt = FileUtil.filenameWithoutExtension(reportInfo.getOutputFilename());
				String orgExtension = FilenameUtils.getExtension(reportInfo.getOutputFilename());
				int start = reportInfo.getStartIndex();
				int ende = reportInfo.getEndIndex();
				List<Node> persons = vd.getPersons();
				for (int i = start; i <= ende; i++) {
				    String emplNr;
				    try {
				        // The employee number is read in the namespace of the document's version.
				        // Any failure, including a person index beyond the list, falls back to a
				        // lookup by node name and then to the index itself.
				        emplNr = ((Element)persons.get(i-1)).getElementsByTagNameNS(VersionUtils.getSalaryDeclarationNS(vd.getVersion()), "EmployeeNumber").item(0).getTextContent();
				        // employee numbers with linebreaks can appear...
				        emplNr = emplNr.replaceAll("[\n\r\f\t]", "");
				        // ...and special characters
				        emplNr = emplNr.replaceAll("[?+!*@&%'#,]", "");
					} catch (Exception e) {
					    // The size check keeps an index past the person list from causing a second
					    // out-of-range get.
					    Node emplNode = i <= persons.size() ? XmlUtils.getNodeByNodeName(persons.get(i-1), "EmployeeNumber") : null;
					    if (emplNode != null) {
					        emplNr = emplNode.getTextContent().replaceAll("[\n\r\f\t]", "").replaceAll("[?+!*@&%'#,]", "");
					    } else {
					        emplNr =  String.valueOf(i);
					    }
					}
					// With report.pdf as output, base name report and extension pdf, person 3
					// whose employee number reads 12#4 gives report_I3_pers_124.pdf.
					reportInfo.setOutputFilename(orgFilenameNoExt + "_I" + i + "_pers_" + emplNr + "." + orgExtension);
					reportInfo.setStartIndex(i);
					reportInfo.setEndIndex(i);
					try {
						// A failure for one person is logged, and the loop goes on with the next
						// person.
						taxGenerator.generateAsFile(vd, reportInfo);
					} catch (ApplicationException tex) {
						logger.error(noOutputGen + " for person " + i + noPersNoSalary);
						logger.error("ERROR: " + tex.getMessage());
					}
				}
			} else {
				try {
					// A single run covers the whole range. Failures are logged rather than thrown,
					// so invoke returns normally.
					taxGenerator.generateAsFile(vd, reportInfo);
				} catch (ApplicationException tex) {
				    logger.error(noOutputGen + noPersNoSalary);
	                logger.error("ERROR: " + tex.getMessage());
				}
			}
		} else {
			logger.error("The document might be empty!");
		}
	}

	@Override
	public void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream) throws ApplicationException, TransformerException, IOException, FOPException, ConfigurationException {
		CmdLnExt cmdLn = getCmdLnParser(args);
		cmdLn.parse();
		TaxReportInfo reportInfo = (TaxReportInfo)generateReportInfo(vd, cmdLn);
		if (!documentMightBeEmpty(vd, reportInfo)) {
		    TaxAccountingReport taxGenerator = (TaxAccountingReport)getReport(logger);
			if (cmdLn.present(PluginOptions.multipleOutputFiles)) {
				// Splitting the output needs one file name per person, which a single stream
				// cannot provide, so the option is refused before rendering.
				throw new ProcessingException("Option multipleOutputFiles is not possible with outputStream");
			}
	        taxGenerator.generateAsPdf(vd, reportInfo, outputStream);
	        // The null check runs after generateAsPdf; a null stream is then logged and raised as
	        // an ApplicationException.
	        if (outputStream == null) {
				logger.info(noOutputGen + noPersNoSalary);
				throw new ApplicationException(new Throwable(noOutputGen + noPersNoSalary));
	        }
		} else {
			logger.error("The document might be empty!");
		}
	}

	@Override
	public String getName() {
		return "TaxAccountingReport";
	}

	/**
	 * The newest version this viewgen is able to convert
	 * 
	 * @see Version
	 */
	@Override
	public Version getSupportedVersion() {
		return Version.NS20051002;
	}

	@Override
	public CmdLnExt getCmdLnParser(String[] args) {
	    CmdLnExt cmdLn = super.getCmdLnParser(args);
	    // These options join the base parser's options and must be in place before parse is called
	    // on the returned parser.
	    cmdLn.addOptions(new CmdLnOptionExt[]{PluginOptions.alignmentOption, PluginOptions.startIndexOption,
	            PluginOptions.endIndexOption, PluginOptions.lastPageOption, PluginOptions.verboseOption,
	            PluginOptions.multipleOutputFiles, PluginOptions.doEnglishReport, PluginOptions.cantonOnly});
	    return cmdLn;
	}

	/**
	 * Returns true when a canton filter is set and no occurrence of the canton text in the raw XML
	 * sits between ResidenceCanton tags; without a filter it returns false. The check is textual:
	 * it looks for the start tag in up to 20 characters before a match and for the end tag in the
	 * 23 characters starting two past it.
	 */
	protected boolean documentMightBeEmpty(ViewgenDocument vd, TaxReportInfo reportInfo) {
		// with a canton filter, the canton has to appear inside a ResidenceCanton element
		if (!"".equals(reportInfo.getCantonOnly())) {
			String xmlStr;
			boolean isResidenceCantonStartTag = false;
			boolean isResidenceCantonEndTag = false;
			int i = 0;
			try {
				xmlStr = Utils.readInputStreamAsString(vd.getInputStream());
				i = 0; // no canton was found yet...
				// Example: in <ResidenceCanton>ZH</ResidenceCanton> with filter ZH, the match is
				// at 17. The text before it holds the start tag and substring 19 to 37 holds the
				// end tag, so the method returns false. A match lacking either tag moves the
				// search 5 characters on.
				while (i > -1 && i < xmlStr.length()) {
					i = xmlStr.indexOf(reportInfo.getCantonOnly(),i);
					if (i == -1) // no canton anymore...
						return true;
					isResidenceCantonStartTag = xmlStr.substring(Math.max(0, i - residenceCanton.length() - 5), i).contains(residenceCanton);
					isResidenceCantonEndTag = xmlStr.substring(Math.min(xmlStr.length(), i + 2), Math.min(xmlStr.length(), i + residenceCanton.length() + 10)).contains(residenceCanton);
					if (isResidenceCantonEndTag) {
						if (isResidenceCantonStartTag)
							return false;
					}
					i += 5;
				}
				// Reached when the search runs past the end of the text.
				return !(isResidenceCantonEndTag && isResidenceCantonStartTag);
			} catch (IOException e) {
				// An unreadable input counts as possibly empty, so rendering is skipped.
				return true;
			}
		}
		return false;
	}
}
