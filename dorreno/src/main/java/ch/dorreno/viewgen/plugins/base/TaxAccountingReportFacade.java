/*
 * Drives the PDF tax salary report from the command line. getCmdLnParser registers the plugin
 * options and generateReportInfo turns them into a TaxReportInfo. Each invoke overload first runs
 * documentMightBeEmpty and only then asks the TaxAccountingReport from getReport to render. With
 * the multiple-output option, the file variant reuses one TaxReportInfo, narrowing its start and
 * end index to a single person on each pass and rewriting the output filename. The stream variant
 * renders one PDF and refuses that option, and the canton filter is checked by a plain text search
 * of the raw XML rather than through the DOM.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.FileUtil;
import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.suite.shared.commons.XmlUtils;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.viewgen.OutputFormat;
import ch.dorreno.viewgen.ProcessingException;
import ch.dorreno.viewgen.ext.Constants;
import ch.dorreno.viewgen.ext.PluginOptions;
import ch.dorreno.viewgen.shared.AbstractReportFacade;
import ch.dorreno.viewgen.shared.Alignment;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.Utils;
import ch.dorreno.viewgen.shared.VersionUtils;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.apache.fop.apps.FOPException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base facade for generating a Lohnausweis.
 * 
 */
public abstract class TaxAccountingReportFacade extends AbstractReportFacade {
	/**
	 * Message fragments joined into the error logs in invoke, e.g. "No output generated for person
	 * 3 (no persons or tax salaries available)."
	 */
	private static final String noOutputGen = "No output generated";
	private static final String noPersNoSalary = " (no persons or tax salaries available).";
	/**
	 * Element name looked for around each canton hit in documentMightBeEmpty; its length, 15, also
	 * sizes the text windows there.
	 */
	private static final String residenceCanton = "ResidenceCanton";
	

	/**
	 * Swaps the inherited language option for one whose argument is optional and whose description
	 * marks it deprecated in favour of the language set per person.
	 */
	public TaxAccountingReportFacade() {
		languageOption.setMutable(true);		
		String description = "DEPRECATED. ELM v4.0: The language of StandardRemarks depends on the language of the person."
					+ "Only if there is no language defined for the person, the language defined here will affect."
					+ " ELM v5.0: As the language per person is mandatory it will be used always."
					+ "A configuaration with the '-l' parameter has no effect.";
		this.languageOption = new CmdLnOptionExt("language", 'l').setOptionalArgument().setDescription(description);
	}
	

	@Override
	public OutputFormat getOutputFormat() {
		return OutputFormat.PDF;
	}
	
	@Override
	protected String getTestPattern() {
		return null;
	}
	
	@Override
	protected ReportInfo getNewReportInfo() {
		return new TaxReportInfo();
	}
	
	/**
	 * Nothing changes when -l is absent, so clm keeps its DE default. A value that is not a
	 * CantonLanguageMapping constant raises IllegalArgumentException with a fixed message; any
	 * other failure, such as the NullPointerException Enum.valueOf throws for a null name, falls
	 * back to ALL_DE.
	 */
	@Override
	protected void setLanguageOption(ReportInfo reportInfo, CmdLnExt cmdLn) {
		if(cmdLn.present(this.languageOption)) {
			try {
				String languageArg = cmdLn.getResult(this.languageOption).getArgument();
				((TaxReportInfo) reportInfo).setClm(Constants.CantonLanguageMapping.valueOf(languageArg));
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("Invalid parameter for 'language'");
			} catch (Exception ex) {
				((TaxReportInfo) reportInfo).setClm(Constants.CantonLanguageMapping.ALL_DE);
			}
		}
	}	
	
	@Override
	protected ReportInfo generateReportInfo(ViewgenDocument vd, CmdLnExt cmdLn) throws ProcessingException {
		// The cast holds only while the base builds its info through getNewReportInfo, which here
		// returns a TaxReportInfo.
		TaxReportInfo reportInfo = (TaxReportInfo) super.generateReportInfo(vd, cmdLn);

		// Each option is applied only when present, otherwise the TaxReportInfo default stays; a
		// bad value is rethrown as the same exception type with a message naming the option, e.g.
		// startIndex "x" gives NumberFormatException "Invalid parameter for 'startIndex'".
		if (cmdLn.present(PluginOptions.alignmentOption)) {
			String alignmentArg = cmdLn.getResult(PluginOptions.alignmentOption).getArgument();

			try {
				reportInfo.setAlignment(Alignment.valueOf(alignmentArg));
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("Invalid parameter for 'alignment'");
			}
		}

		if (cmdLn.present(PluginOptions.startIndexOption)) {
			String startIndexArg = cmdLn.getResult(PluginOptions.startIndexOption).getArgument();
			try {
				reportInfo.setStartIndex(Integer.parseInt(startIndexArg));
			} catch (NumberFormatException e) {
				throw new NumberFormatException("Invalid parameter for 'startIndex'");
			}
		}

		if (cmdLn.present(PluginOptions.endIndexOption)) {
			String endIndexArg = cmdLn.getResult(PluginOptions.endIndexOption).getArgument();
			try {
				reportInfo.setEndIndex(Integer.parseInt(endIndexArg));
			} catch (NumberFormatException e) {
				throw new NumberFormatException("Invalid parameter for 'endIndex'");
			}
		}

		// Both flags follow presence alone, so they are false unless the switch is given.
		reportInfo.setSummaryPage(cmdLn.present(PluginOptions.lastPageOption));
		reportInfo.setVerbose(cmdLn.present(PluginOptions.verboseOption));

		// labelTxt_it starts true; this switch can only clear it.
		if (cmdLn.present(PluginOptions.doEnglishReport)) {
			reportInfo.setLabelTxt_it(false);
		}
		
		// The argument is stored as given; the empty-string default means no canton filter in
		// documentMightBeEmpty.
		if (cmdLn.present(PluginOptions.cantonOnly)) {
			reportInfo.setCantonOnly(cmdLn.getResult(PluginOptions.cantonOnly).getArgument());
		}

		return reportInfo;
	}

	/**
	 * Generation errors are logged rather than thrown, so in per-person mode one failing person
	 * does not stop the following ones.
	 */
	@Override
	public void invoke(ViewgenDocument vd, String[] args) throws ApplicationException {
		CmdLnExt cmdLn = this.getCmdLnParser(args);
		cmdLn.parse();

		TaxReportInfo reportInfo = (TaxReportInfo) this.generateReportInfo(vd, cmdLn);
		if(!documentMightBeEmpty(vd, reportInfo)) {
			TaxAccountingReport taxGenerator = (TaxAccountingReport) this.getReport(this.logger);

			if (cmdLn.present(PluginOptions.multipleOutputFiles)) {
				// An end index of -1 is replaced by the person count so the loop covers everyone
				// up to the last person.
				if (reportInfo.getEndIndex() == -1) {
					reportInfo.setEndIndex(vd.getNumberOfPersons());
				}

				String orgFilenameNoExt = FileUtil.filenameWithoutExtension(reportInfo.getOutputFilename());
				String orgExtension = FilenameUtils.getExtension(reportInfo.getOutputFilename());
				int start = reportInfo.getStartIndex();
				int ende = reportInfo.getEndIndex();
				List<Node> persons = vd.getPersons();

				// Indices are 1-based and inclusive, hence get(i - 1); start 2 and end 4 yield
				// three files.
				for (int i = start; i <= ende; i++) {
					String emplNr;
					// The employee number is read by namespace first; any failure there, such as a
					// missing element leaving item(0) null, falls back to a search by plain node
					// name, and if that finds nothing the index i is used.
					try {
						emplNr = ((Element) persons.get(i - 1)).getElementsByTagNameNS(
								VersionUtils.getSalaryDeclarationNS(vd.getVersion()), "EmployeeNumber").item(0).getTextContent();
						emplNr = toFilenamePart(emplNr);
					} catch (Exception e) {
						Node emplNode = i <= persons.size() ? XmlUtils.getNodeByNodeName(persons.get(i - 1), "EmployeeNumber") : null;
						if (emplNode != null) {
							emplNr = toFilenamePart(emplNode.getTextContent());
						} else {
							emplNr = String.valueOf(i);
						}
					}

					// For output "out.pdf", person 3 with employee number "12/34" gives
					// "out_I3_pers_1234.pdf". Start and end are both set to i so generateAsFile
					// renders only that person; the shared reportInfo keeps these values after the
					// loop.
					reportInfo.setOutputFilename(orgFilenameNoExt + "_I" + i + "_pers_" + emplNr + "." + orgExtension);
					reportInfo.setStartIndex(i);
					reportInfo.setEndIndex(i);

					try {
						taxGenerator.generateAsFile(vd, reportInfo);
					} catch (ApplicationException e) {
						logger.error(noOutputGen + " for person " + i + noPersNoSalary);
						logger.error("ERROR: " + e.getMessage());
					}
				}
			} else {
				try {
					taxGenerator.generateAsFile(vd, reportInfo);
				} catch (ApplicationException e) {
					logger.error(noOutputGen + noPersNoSalary);
					logger.error("ERROR: " + e.getMessage());
				}
			}
		} else {
			logger.error("The document might be empty!");
		}
	}

	/**
	 * Same preparation as the file variant, but the PDF goes to the given stream, so per-person
	 * files are refused with a ProcessingException. A null stream is logged and raised as an
	 * ApplicationException only after generateAsPdf has been called with it.
	 */
	@Override
	public void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream) throws ApplicationException, TransformerException, IOException, FOPException {
		CmdLnExt cmdLn = this.getCmdLnParser(args);
		cmdLn.parse();

		TaxReportInfo reportInfo = (TaxReportInfo) this.generateReportInfo(vd, cmdLn);
		if(!documentMightBeEmpty(vd, reportInfo)) {
			TaxAccountingReport taxGenerator = (TaxAccountingReport) this.getReport(this.logger);

			if (cmdLn.present(PluginOptions.multipleOutputFiles)) {
				throw new ProcessingException("Option multipleOutputFiles is not possible with outputStream");
			} else {
				taxGenerator.generateAsPdf(vd, reportInfo, outputStream);
				if (outputStream == null) {
					logger.info(noOutputGen + noPersNoSalary);
					throw new ApplicationException(new Throwable(noOutputGen + noPersNoSalary));
				}
			}
		} else {
			logger.error("The document might be empty!");
		}
	}

	/**
	 * Removes tab and line-control characters, the listed punctuation and both slash kinds so an
	 * employee number can sit in a filename; spaces stay, e.g. "A 1/2#" gives "A 12".
	 */
	private static String toFilenamePart(String value) {
		String part = value.replaceAll("[\n\r\f\t]", "");
		part = part.replaceAll("[?+!*@&%'#,]", "");
		return part.replaceAll("[/\\\\]", "");
	}

	@Override
	public String getName() {
		return "TaxAccountingReport";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20051002;
	}

	/**
	 * Extends the base parser with the options that generateReportInfo and invoke read.
	 */
	@Override
	public CmdLnExt getCmdLnParser(String[] args) {
		CmdLnExt cmdLn = super.getCmdLnParser(args);
		cmdLn.addOptions(PluginOptions.alignmentOption,
						 PluginOptions.startIndexOption,
						 PluginOptions.endIndexOption,
						 PluginOptions.lastPageOption, 
						 PluginOptions.verboseOption,
						 PluginOptions.multipleOutputFiles,
						 PluginOptions.doEnglishReport,
						 PluginOptions.cantonOnly);
		return cmdLn;
	}

	/**
	 * Returns true when a canton filter is set and no occurrence of that code in the raw XML lies
	 * between ResidenceCanton tags, or when the input cannot be read; with no filter it returns
	 * false.
	 */
	protected boolean documentMightBeEmpty(ViewgenDocument vd, TaxReportInfo reportInfo) {
		if (!"".equals(reportInfo.getCantonOnly())) {

			String xmlStr;
			boolean isResidenceCantonStartTag;
			boolean isResidenceCantonEndTag; 
			try {
				
				xmlStr = Utils.readInputStreamAsString(vd.getInputStream());
						
				int startIndex = 0;
				
				isResidenceCantonStartTag = false;
				isResidenceCantonEndTag = false;
				
				// A hit counts only if the text just before it and the text just after it both
				// contain "ResidenceCanton". For "<ResidenceCanton>ZH</ResidenceCanton>" with ZH
				// at 17, the before window is 0..17 and the after window 19..37; both hold the
				// name, so false is returned.
				while (startIndex > -1 && startIndex < xmlStr.length()) {
					
					startIndex = xmlStr.indexOf(reportInfo.getCantonOnly(), startIndex);					
					if (startIndex == -1) {
						//specified canton not found at all
						return true;
					}

					// The window covers the tag name plus up to 5 extra characters before the
					// value, cut at the start of the document.
					isResidenceCantonStartTag = 
						xmlStr.substring(
								Math.max(0, startIndex - residenceCanton.length() - 5), //take care of start / end tag chars
								startIndex)
							.contains(residenceCanton);

					// The window starts 2 characters past the hit and ends 10 past the tag-name
					// length, cut at the end of the document.
					isResidenceCantonEndTag = 
						xmlStr.substring(
								Math.min(xmlStr.length(), startIndex + 2),  //take care of start / end tag chars
								Math.min(xmlStr.length(), startIndex + residenceCanton.length() + 10))
							.contains(residenceCanton);
					
					if (isResidenceCantonEndTag && isResidenceCantonStartTag) {						
						return false;
					}						
					
					// Advancing past the current hit lets the next indexOf find a later
					// occurrence.
					startIndex = startIndex + 5; //some length for upper comparison
				}
			} catch (IOException e) {
				// An unreadable input counts as possibly empty.
				return true;
			}
			
			// Reached when the search runs past the end; any hit with both flags true has already
			// returned, so this yields true, also for empty input.
			return !isResidenceCantonEndTag || !isResidenceCantonStartTag;					
					
		} else {
			return false;
		}
	}
}
