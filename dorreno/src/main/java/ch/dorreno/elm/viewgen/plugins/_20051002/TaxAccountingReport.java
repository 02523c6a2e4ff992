/*
 * Builds a tax accounting PDF for a range of persons from a salary declaration. generateAsPdf
 * checks the one-based person range and that some person in it has tax data, and creates the temp
 * and output directories. It then turns the signature check and the TaxReportInfo options into
 * stylesheet parameters, writes barcode images into the temp directory and runs the XML-to-PDF
 * transform. generateAsFile wraps the inherited file generation and afterwards deletes those
 * barcode images. The ReportInfo passed to either method must be a TaxReportInfo, because both
 * cast it.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.elm.viewgen.ProcessingException;
import ch.dorreno.elm.viewgen.ext.Constants;
import ch.dorreno.elm.viewgen.security.SignatureChecker;
import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.ImgFormat;
import ch.dorreno.elm.viewgen.shared.ReportInfo;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.elm.viewgen.shared.XmlToPdfInfo;
import ch.dorreno.elm.viewgen.util.FileUtil;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.suite.shared.commons.Utils;
import ch.dorreno.shared.basicshared.Version;
import ch.dorreno.suite.shared.commons.XmlUtils;
import ch.dorreno.shared.basicshared.security.SignatureCheckerResult;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.log4j.Logger;

public class TaxAccountingReport extends AbstractReport {
    
    /**
     * Names of the stylesheet parameters filled in generateAsPdf. tempBcdPrefix is the exception:
     * it is a value, used both as the BarcodePrefix parameter and as the file name prefix of the
     * barcode images that generateAsFile deletes.
     */
    private static final String alignment = "alignment";
    private static final String verbose = "verbose";
    private static final String lastPage = "lastPage";
    private static final String cantonLangFile = "cantonLangFile";
    private static final String standardRemarksFile = "standardRemarksFile";
    private static final String taxLabelTexteFile = "labelTexteFile";
    private static final String labelTxt_it = "labelTxt_it";
    private static final String bcdFormat = "BarcodeFormat";
    private static final String tempBcdPrefix = "bcdImage";
    private static final String bcdPrefix = "BarcodePrefix";
    private static final String tempDir = "tempDir";
    private static final String sigValue = "sigValue";
    private static final String companySig = "companySig";
    private static final String issuerSig = "issuerSig";
    private static final String sigBroken = "SigBroken";
    private static final String sigNotChecked = "SigNotChecked";
    private static final String sigMissing = "SignatureMissing";
    private static final String sigOk = "SigOK";
    private static final String generator = "Generator";
    private static final String arrow = "Arrow";
    private static final String personindexFrom = "fromPerson";
    private static final String personindexTo = "toPerson";
    
    /**
     * Further parameter names, for the canton filter, the barcode switch and the language derived
     * from the canton language mapping.
     */
    private static final String cantonOnly = "CantonOnly";
    private static final String showBarcode = "showBarcode";
    private static final String language = "language";
    
    public TaxAccountingReport(Logger log) {
        super(log);
    }
    
    @Override
    public String getStylesheet() {
        return basePath() + "/reports/tax/TaxAccountingForm.xsl";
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
    
    /**
     * Returns a new generator on each call; a subclass can override it to give generateAsPdf a
     * different BarcodeGenerator.
     */
    protected BarcodeGenerator getGenerator() {
        return new BarcodeGenerator(logger);
    }
    
    /**
     * Generates a pdf File out of a ViewgenDocument
     * 
     * @param vd
     *            {@link ViewgenDocument} that will be converted into a pdf File
     * @param repInfo
     *            contains all the info that needs to be known to generate a PDF
     * @param out
     *            is the {@link OutputStream} the pdf is printed into
     * @throws IOException
     *             invalid/missing file
     * @throws TransformerException
     *             if a exception occurs during XML to PDF transformation
     * @throws ApplicationException
     *             if the report cannot be generated
     */
    @Override
    public void generateAsPdf(ViewgenDocument vd, ReportInfo repInfo, OutputStream out)
            throws IOException, TransformerException, ApplicationException {
        if (repInfo.isEnforceUtf8()) {
            setEncodingToUtf8();
        }
        int noOfPersons = vd.getNumberOfPersons();
        // The cast requires a TaxReportInfo; any other ReportInfo makes it throw
        // ClassCastException.
        TaxReportInfo taxReportInfo = (TaxReportInfo)repInfo;
        // An end index of -1 means through the last person, so with 10 persons a range of 1 to -1
        // becomes 1 to 10. The value is written back into the caller's report info.
        if (taxReportInfo.getEndIndex() == -1) {
            taxReportInfo.setEndIndex(noOfPersons);
        }
        // Indices are one-based. With 10 persons, 11 at either end fails here, 0 fails in the next
        // two checks, and a range of 7 to 3 fails in the last check.
        if (taxReportInfo.getEndIndex() > noOfPersons || taxReportInfo.getStartIndex() > noOfPersons) {
            throw new IllegalArgumentException("startIndex and endIndex must be in the range of 1-" + noOfPersons);
        }
        if (taxReportInfo.getStartIndex() == 0) {
            throw new IllegalArgumentException("startIndex must not be null");
        }
        if (taxReportInfo.getEndIndex() == 0) {
            throw new IllegalArgumentException("endIndex must not be null");
        }
        if (taxReportInfo.getStartIndex() > taxReportInfo.getEndIndex()) {
            throw new IllegalArgumentException("endIndex must be greater than startIndex");
        }
        
        boolean salaryAvailable = false;
        // Stops at the first person in the range whose first two counts from getNumberOfTaxes sum
        // above zero. If no person's counts do, nothing is rendered and a ProcessingException is
        // thrown.
        for (int i = taxReportInfo.getStartIndex(); i <= taxReportInfo.getEndIndex(); i++) {
        	int[] noTaxes = vd.getNumberOfTaxes(i);
        	if (noTaxes[0]+noTaxes[1] > 0) {
        		salaryAvailable = true;
        		break;
        	}
        }
        if (!salaryAvailable) {
        	throw new ProcessingException("No salary or annuity information available!");
        }
        
        // Directories are created before anything is written. The temp directory receives the
        // barcode images, and the output file's parent directory, when the name has one, receives
        // the PDF.
        if (!Utils.isNullOrEmpty(taxReportInfo.getTempDirectory())) {
            FileUtil.makeDirectory(taxReportInfo.getTempDirectory());
        }
        File f = new File(repInfo.getOutputFilename());
        String outputDir = f.getParent();
        if (!Utils.isNullOrEmpty(outputDir)) {
            FileUtil.makeDirectory(outputDir);
        }
        Hashtable<String, Object> xsltArguments = new Hashtable<String, Object>();
        // The signature result feeds three parameters: sigValue from the status here, and the
        // subject and issuer further down. A broken signature and invalid certificates both give
        // broken, and any status not listed falls back to noSig, as a missing signature does.
        SignatureCheckerResult signatureCheckerResult = SignatureChecker.checkSignature(vd, logger);
        switch (signatureCheckerResult.getSignatureStatus()) {
        	case VALID:
        		xsltArguments.put(sigValue, "correct");
        		break;
        	case BROKEN: // Signature
        	case INVALIDCERTIFICATES:
        		xsltArguments.put(sigValue, "broken");
        		break;
        	case NOSIGNATURE:
        		xsltArguments.put(sigValue, "noSig");
        		break;
    		default:
            	xsltArguments.put(sigValue, "noSig");
        }
        
        xsltArguments.put("filename", getVdFilename(vd.getInputFilename()));
        String tmpDir = taxReportInfo.getTempDirectory();
        // On Windows the slash-converted path is prefixed to form a file URL, so C:\tmp becomes
        // file:/C:/tmp; on other systems it is passed as a plain path.
        tmpDir = FileUtil.backSlashToSlash(tmpDir);
        if (System.getProperty("os.name").contains("Win")) {
            xsltArguments.put(tempDir, "file:/" + tmpDir);
        } else {
            xsltArguments.put(tempDir, tmpDir);
        }
        xsltArguments.put(companySig, signatureCheckerResult.getSubject());
        xsltArguments.put(issuerSig, signatureCheckerResult.getIssuer());
        // The range bounds reach the stylesheet as strings, after the -1 replacement above.
        xsltArguments.put(personindexFrom, String.valueOf(taxReportInfo.getStartIndex()));
        xsltArguments.put(personindexTo, String.valueOf(taxReportInfo.getEndIndex()));
        xsltArguments.put(alignment, taxReportInfo.getAlignment().toString().toLowerCase());
        xsltArguments.put(verbose, Boolean.toString(taxReportInfo.isVerbose()));
        xsltArguments.put(lastPage, Boolean.toString(taxReportInfo.isSummaryPage()).toLowerCase());
        // The canton language file name and the language parameter come from the same mapping
        // value. DE and ALL_DE give de, FR and ALL_FR give fr, ALL_IT gives it and ALL_EN gives
        // en; any other mapping value leaves language unset.
        xsltArguments.put(cantonLangFile, "CantonLangMap-" + Constants.CantonLanguageMapping.valueOf(taxReportInfo.getClm()) + ".xml");
        switch(taxReportInfo.getClm()) {
            case DE:
            case ALL_DE:
                xsltArguments.put(language,"de");
                break;
            case FR:
            case ALL_FR:
                xsltArguments.put(language,"fr");
                break;
            case ALL_IT:
                xsltArguments.put(language,"it");
                break;
            case ALL_EN:
                xsltArguments.put(language,"en");
                break;
            default:
                break;
        }
        xsltArguments.put(standardRemarksFile, "StandardRemarks.xml");
        xsltArguments.put(taxLabelTexteFile, "TaxLabelTexte.xml");
        xsltArguments.put(labelTxt_it,Boolean.toString(taxReportInfo.isLabelTxt_it()));
        xsltArguments.put(bcdFormat, "png");
        xsltArguments.put(bcdPrefix, tempBcdPrefix);
        // A specimen run replaces any background image already set with the specimen image, and
        // this change stays in the caller's report info.
        if (repInfo.isHasSpecimen()) {
            repInfo.setBackgroundImage("img/specimen.png");
        }
        // Images are passed as class path URLs. Each resource must exist, because getResource
        // returns null for a missing one and Hashtable rejects null values.
        xsltArguments.put("backgroundImage", this.getClass().getClassLoader().getResource(repInfo.getBackgroundImage()));
        xsltArguments.put(arrow, this.getClass().getClassLoader().getResource("img/pfeil_8.png"));
        xsltArguments.put(sigOk, this.getClass().getClassLoader().getResource("img/SigOK.png"));
        xsltArguments.put(sigBroken, this.getClass().getClassLoader().getResource("img/SigError.png"));
        xsltArguments.put(sigNotChecked, this.getClass().getClassLoader().getResource("img/SigNoCheck.png"));
        xsltArguments.put(sigMissing, this.getClass().getClassLoader().getResource("img/NoSig.png"));
        xsltArguments.put(generator, "Viewgen");
        xsltArguments.put("Version", ch.dorreno.elm.viewgen.shared.Utils.getVersionFromPlugin(this));
        xsltArguments.put(cantonOnly, taxReportInfo.getCantonOnly());
        
        xsltArguments.put(showBarcode, "true");
        
        try {
            // Barcode images are written before the transform, into the temp directory with the
            // bcdImage prefix and PNG format. The BarcodePrefix and BarcodeFormat parameters pass
            // that same prefix and format to the stylesheet.
            BarcodeGenerator bcdGenerator = getGenerator();
            bcdGenerator.generateBarcodeFiles(vd, taxReportInfo.getStartIndex(), taxReportInfo.getEndIndex(), taxReportInfo.getTempDirectory(), tempBcdPrefix, ImgFormat.PNG, false);
            
            XmlToPdfInfo xmlToPdfInfo = new XmlToPdfInfo();
            xmlToPdfInfo.setXmlInputStream(XmlUtils.copyInputStreamSkipEncStart(vd.getInputStream()));
            xmlToPdfInfo.setXslSource(getXslSource());
            xmlToPdfInfo.setArguments(xsltArguments);
            xmlToPdfInfo.setTempDir(tmpDir);
            // The transform writes the PDF into out. Transform and IO failures are rethrown
            // wrapped in ProcessingException.
            ch.dorreno.elm.viewgen.shared.Utils.xmlToPDF(xmlToPdfInfo, out);
        } catch (TransformerException e) {
            throw new ProcessingException(e);
        } catch (IOException ioex) {
            throw new ProcessingException(ioex);
        }
    }
    
    /**
     * Delegates to the inherited file generation and turns a ConfigurationException into a
     * ProcessingException. The cleanup sits in finally, so it runs whether generation succeeded or
     * failed.
     */
    @Override
    public void generateAsFile(ViewgenDocument vd, ReportInfo reportInfo) throws ApplicationException {
        // call super method
        try {
            super.generateAsFile(vd, reportInfo);
        } catch (ConfigurationException cfgEx) {
            throw new ProcessingException(cfgEx);
        } finally {
            // cleaning up: remove the temporary barcode images, if there is a temp directory
            System.gc();
            // Deletes only files whose names match bcdImage followed by anything, and only when
            // the temp directory is set and exists. This cast also requires a TaxReportInfo.
            String tempDir = ((TaxReportInfo)reportInfo).getTempDirectory();
            if (tempDir != null && new File(tempDir).isDirectory()) {
                Iterator<File> fileIterator = FileUtil.iterateFiles(new File(tempDir), new RegexFileFilter(tempBcdPrefix + ".*"), TrueFileFilter.INSTANCE);
                while (fileIterator.hasNext()) {
                    FileUtil.deleteQuietly(fileIterator.next());
                }
            }
        }
    }
}
