/*
 * Produces tax-accounting PDFs by running the TaxAccountingForm stylesheet over a document's XML
 * with a table of XSLT arguments. generateAsPdf checks the 1-based person range in the
 * TaxReportInfo and requires a salary or annuity somewhere in it. It then creates the temp and
 * output directories, records the signature status, and writes barcode images into the temp
 * directory. Finally it transforms the XML into a PDF on the given stream. getBaseArgumentList
 * adds the same signature, language, label and image arguments to the table the parent class
 * builds.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.FileUtil;
import ch.dorreno.suite.shared.commons.Utils;
import ch.dorreno.suite.shared.commons.XmlUtils;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.ProcessingException;
import ch.dorreno.viewgen.ext.Constants;
import ch.dorreno.viewgen.security.SignatureChecker;
import ch.dorreno.viewgen.security.SignatureCheckerResult;
import ch.dorreno.viewgen.shared.AnnuitySalaryORDType;
import ch.dorreno.viewgen.shared.ImgFormat;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.ViewgenDocument;
import ch.dorreno.viewgen.shared.XmlToPdfInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

public abstract class TaxAccountingReport extends BarcodeReport {

	/**
	 * Keys of the argument table handed to the PDF transformation and returned from
	 * getBaseArgumentList.
	 */
	private static final String ALIGNMENT = "alignment";
	private static final String ARROW = "Arrow";
	private static final String CANTONLANGFILE = "cantonLangFile";
	private static final String COMPANYSIG = "companySig";
	private static final String ISSUERSIG = "issuerSig";
	private static final String LASTPAGE = "lastPage";
	private static final String SIGBROKEN = "SigBroken";
	private static final String SIGMISSING = "SignatureMissing";
	private static final String SIGNOTCHECKED = "SigNotChecked";
	private static final String SIGOK = "SigOK";
	private static final String SIGVALUE = "sigValue";
	private static final String STANDARDREMARKS = "standardRemarksFile";
	private static final String TAXLABELTEXTE = "labelTexteFile";
	private static final String LABELTXT_IT = "labelTxt_it";
	private static final String CANTONONLY = "CantonOnly";
	private static final String SHOWBARCODE = "showBarcode";

	public TaxAccountingReport(Logger log) {
		super(log);
	}

	@Override
	public String getStylesheet() {
		return basePath() + "/reports/tax/TaxAccountingForm.xsl";
	}

	@Override
	public void generateAsPdf(ViewgenDocument vd, ReportInfo reportInfo, OutputStream outputStream)
			throws IOException, TransformerException, ApplicationException {

		if (reportInfo.isEnforceUtf8()) {
			setEncodingToUtf8();
		}

		int noOfPersons = vd.getNumberOfPersons();

		// Only a TaxReportInfo is accepted; any other ReportInfo makes this cast throw
		// ClassCastException.
		TaxReportInfo taxReportInfo = (TaxReportInfo) reportInfo;

		// An end index of -1 means through the last person: with 5 persons, end -1 becomes 5.
		if (taxReportInfo.getEndIndex() == -1) {
			taxReportInfo.setEndIndex(noOfPersons);
		}

		// Indices are 1-based and inclusive. Either one above noOfPersons goes to the
		// IllegalArgumentException at the end, while zero or a start after the end is rejected
		// inside. With 5 persons, start 2 and end 4 pass, start 6 fails the range test, and start
		// 4 with end 2 fails the order test.
		if (!(taxReportInfo.getEndIndex() > noOfPersons || taxReportInfo.getStartIndex() > noOfPersons)) {
			if (taxReportInfo.getStartIndex() == 0)
				throw new IllegalArgumentException("startIndex must not be null");
			if (taxReportInfo.getEndIndex() == 0)
				throw new IllegalArgumentException("endIndex must not be null");
			if (taxReportInfo.getStartIndex() > taxReportInfo.getEndIndex())
				throw new IllegalArgumentException("endIndex must be greater than startIndex");

			boolean salaryAvailable = false;
			// Stops at the first person in the range with at least one salary or annuity; a range
			// with none ends in ProcessingException before any file or directory is made.
			for (int i = taxReportInfo.getStartIndex(); i <= taxReportInfo.getEndIndex(); i++) {
				AnnuitySalaryORDType taxes = vd.getNumberOfTaxes(i);
				if (taxes.getNumberOfSalaries() + taxes.getNumberOfAnnuities() > 0) {
					salaryAvailable = true;
					break;
				}
			}

			if (!salaryAvailable) {
				throw new ProcessingException("No salary or annuity information available!");
			}

			if (!Utils.isNullOrEmpty(taxReportInfo.getTempDirectory())) {
				FileUtil.makeDirectory(taxReportInfo.getTempDirectory());
			}

			File f = new File(reportInfo.getOutputFilename());

			// File.getParent returns null for a bare name such as report.pdf, which the
			// null-or-empty check skips.
			String outputDir = f.getParent();
			if (!Utils.isNullOrEmpty(outputDir)) {
				FileUtil.makeDirectory(outputDir);
			}

			Hashtable xsltArguments = new Hashtable();

			// VALID maps to correct, BROKEN and INVALIDCERTIFICATES to broken, and NOSIGNATURE and
			// every other status to noSig.
			SignatureCheckerResult signatureResult = SignatureChecker.checkSignature(vd, logger);
			switch (signatureResult.getSignatureStatus()) {
			case VALID:
				xsltArguments.put(SIGVALUE, "correct");
				break;
			case BROKEN:
			case INVALIDCERTIFICATES:
				xsltArguments.put(SIGVALUE, "broken");
				break;
			case NOSIGNATURE:
				xsltArguments.put(SIGVALUE, "noSig");
				break;
			default:
				xsltArguments.put(SIGVALUE, "noSig");
				break;
			}

			xsltArguments.put("filename", getVdFilename(vd.getInputFilename()));

			String tempDir = taxReportInfo.getTempDirectory();
			// Backslashes become slashes first; when os.name contains Win the stylesheet gets a
			// file:/ URL, so C:\tmp becomes file:/C:/tmp, elsewhere the plain path.
			tempDir = FileUtil.backSlashToSlash(tempDir);
			if (System.getProperty("os.name").contains("Win")) {
				xsltArguments.put("tempDir", "file:/" + tempDir);
			} else {
				xsltArguments.put("tempDir", tempDir);
			}

			xsltArguments.put(COMPANYSIG, signatureResult.getSubject());
			xsltArguments.put(ISSUERSIG, signatureResult.getIssuer());

			xsltArguments.put("fromPerson", String.valueOf(taxReportInfo.getStartIndex()));
			xsltArguments.put("toPerson", String.valueOf(taxReportInfo.getEndIndex()));
			// Hashtable rejects null values, so the alignment, the signature subject and issuer,
			// and every other value put here must be non-null or put throws NullPointerException.
			xsltArguments.put(ALIGNMENT, taxReportInfo.getAlignment().toString().toLowerCase());
			xsltArguments.put("verbose", Boolean.toString(taxReportInfo.isVerbose()));
			xsltArguments.put(LASTPAGE, Boolean.toString(taxReportInfo.isSummaryPage()).toLowerCase());
			xsltArguments.put(CANTONLANGFILE,
					"CantonLangMap-" + Constants.CantonLanguageMapping.valueOf(taxReportInfo.getClm()) + ".xml");

			// DE has an empty block and no break, so it falls through to ALL_DE and gets de; FR
			// falls through to ALL_FR likewise; any mapping not listed leaves language unset.
			switch (taxReportInfo.getClm()) {
			case DE: {
			}
			case ALL_DE: {
				xsltArguments.put("language", "de");
				break;
			}
			case FR: {
			}
			case ALL_FR: {
				xsltArguments.put("language", "fr");
				break;
			}
			case ALL_IT: {
				xsltArguments.put("language", "it");
				break;
			}
			case ALL_EN: {
				xsltArguments.put("language", "en");
				break;
			}
			default: {
				break;
			}
			}

			xsltArguments.put(STANDARDREMARKS, "StandardRemarks.xml");
			xsltArguments.put(TAXLABELTEXTE, "TaxLabelTexte.xml");
			xsltArguments.put(LABELTXT_IT, Boolean.toString(taxReportInfo.isLabelTxt_it()));

			/* barcodeValues */ {
				// These must stay in step with the bcdImage prefix and ImgFormat.PNG passed to
				// generateBarcodeFiles below.
				xsltArguments.put("BarcodeFormat", "png");
				xsltArguments.put("BarcodePrefix", "bcdImage");
			}

			// The specimen flag overwrites the background image on the caller's reportInfo, not
			// only in this table.
			if (reportInfo.isHasSpecimen()) {
				reportInfo.setBackgroundImage("img/draft.png");
			}
			xsltArguments.put("backgroundImage",
					getClass().getClassLoader().getResource(reportInfo.getBackgroundImage()));

			xsltArguments.put(ARROW, getClass().getClassLoader().getResource("img/pfeil_8.png"));

			xsltArguments.put(SIGOK, getClass().getClassLoader().getResource("img/SigOK.png"));
			xsltArguments.put(SIGBROKEN, getClass().getClassLoader().getResource("img/SigError.png"));
			xsltArguments.put(SIGNOTCHECKED, getClass().getClassLoader().getResource("img/SigNoCheck.png"));
			xsltArguments.put(SIGMISSING, getClass().getClassLoader().getResource("img/NoSig.png"));

			xsltArguments.put("Generator", "Viewgen");
			xsltArguments.put("Version", ch.dorreno.viewgen.shared.Utils.getVersionFromPlugin(this));

			xsltArguments.put(CANTONONLY, taxReportInfo.getCantonOnly());

			xsltArguments.put(SHOWBARCODE, "true");

			if (Utils.isWindows()) {
				xsltArguments.put("barcodeImageInfosFile", tempDir + "/BarcodeImageInfos.xml");
			} else {
				xsltArguments.put("barcodeImageInfosFile",
						"file://" + tempDir + "/BarcodeImageInfos.xml");
			}

			try {
				// Barcode images for the same person range are written into tempDir before the
				// transformation, which receives that tempDir both as an argument and on
				// xmlToPdfInfo.
				BarcodeGenerator bcdGenerator = getGenerator();
				bcdGenerator.generateBarcodeFiles(vd, taxReportInfo.getStartIndex(), taxReportInfo.getEndIndex(),
						tempDir, "bcdImage", ImgFormat.PNG, false);

				XmlToPdfInfo xmlToPdfInfo = new XmlToPdfInfo();
				// The document is read again from its input stream through
				// copyInputStreamSkipEncStart, and the PDF goes to the caller's outputStream.
				xmlToPdfInfo.setXmlInputStream(XmlUtils.copyInputStreamSkipEncStart(vd.getInputStream()));
				xmlToPdfInfo.setXslSource(getXslSource());
				xmlToPdfInfo.setArguments(xsltArguments);
				xmlToPdfInfo.setTempDir(tempDir);

				ch.dorreno.viewgen.shared.Utils.xmlToPDF(xmlToPdfInfo, outputStream);
			} catch (TransformerException e) {
				throw new ProcessingException(e);
			} catch (IOException e) {
				throw new ProcessingException(e);
			}
		} else {
			throw new IllegalArgumentException(
					"startIndex and endIndex must be in the range of 1-" + noOfPersons);
		}
	}

	@Override
	protected Hashtable getBaseArgumentList(ViewgenDocument vd, ReportInfo reportInfo) {
		// Adds the tax arguments without the person range, filename, tempDir, barcode info file or
		// index checks of generateAsPdf; entries shared with generateAsPdf are duplicated and must
		// be changed in both places.
		Hashtable xsltArguments = super.getBaseArgumentList(vd, reportInfo);

		SignatureCheckerResult signatureResult = SignatureChecker.checkSignature(vd, logger);
		switch (signatureResult.getSignatureStatus()) {
		case VALID:
			xsltArguments.put(SIGVALUE, "correct");
			break;
		case BROKEN:
		case INVALIDCERTIFICATES:
			xsltArguments.put(SIGVALUE, "broken");
			break;
		case NOSIGNATURE:
			xsltArguments.put(SIGVALUE, "noSig");
			break;
		default:
			xsltArguments.put(SIGVALUE, "noSig");
			break;
		}

		TaxReportInfo taxReportInfo = (TaxReportInfo) reportInfo;

		xsltArguments.put(COMPANYSIG, signatureResult.getSubject());
		xsltArguments.put(ISSUERSIG, signatureResult.getIssuer());
		xsltArguments.put(ALIGNMENT, taxReportInfo.getAlignment().toString().toLowerCase());
		xsltArguments.put("verbose", Boolean.toString(taxReportInfo.isVerbose()));
		xsltArguments.put(LASTPAGE, Boolean.toString(taxReportInfo.isSummaryPage()).toLowerCase());
		xsltArguments.put(CANTONLANGFILE,
				"CantonLangMap-" + Constants.CantonLanguageMapping.valueOf(taxReportInfo.getClm()) + ".xml");

		switch (taxReportInfo.getClm()) {
		case DE: {
		}
		case ALL_DE: {
			xsltArguments.put("language", "de");
			break;
		}
		case FR: {
		}
		case ALL_FR: {
			xsltArguments.put("language", "fr");
			break;
		}
		case ALL_IT: {
			xsltArguments.put("language", "it");
			break;
		}
		case ALL_EN: {
			xsltArguments.put("language", "en");
			break;
		}
		default: {
			break;
		}
		}

		xsltArguments.put(STANDARDREMARKS, "StandardRemarks.xml");
		xsltArguments.put(TAXLABELTEXTE, "TaxLabelTexte.xml");
		xsltArguments.put(LABELTXT_IT, Boolean.toString(taxReportInfo.isLabelTxt_it()));

		/* barcodeValues */ {
			xsltArguments.put("BarcodeFormat", "png");
			xsltArguments.put("BarcodePrefix", "bcdImage");
		}

		// Unlike generateAsPdf, which uses img/draft.png, this sets img/specimen.png on reportInfo
		// and puts no backgroundImage entry itself.
		if (reportInfo.isHasSpecimen()) {
			reportInfo.setBackgroundImage("img/specimen.png");
		}

		xsltArguments.put(ARROW, getClass().getClassLoader().getResource("img/pfeil_8.png"));

		xsltArguments.put(SIGOK, getClass().getClassLoader().getResource("img/SigOK.png"));
		xsltArguments.put(SIGBROKEN, getClass().getClassLoader().getResource("img/SigError.png"));
		xsltArguments.put(SIGNOTCHECKED, getClass().getClassLoader().getResource("img/SigNoCheck.png"));
		xsltArguments.put(SIGMISSING, getClass().getClassLoader().getResource("img/NoSig.png"));

		xsltArguments.put("Generator", "Viewgen");
		xsltArguments.put("Version", ch.dorreno.viewgen.shared.Utils.getVersionFromPlugin(this));

		xsltArguments.put(CANTONONLY, taxReportInfo.getCantonOnly());

		xsltArguments.put(SHOWBARCODE, "true");

		return xsltArguments;
	}

}
