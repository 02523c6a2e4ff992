/*
 * Renders NS20130514 documents with QstReport.xsl after first narrowing the input through
 * reports/qst/FilterQstInstID.xsl. The filter stylesheet gets institutionIDRef, insuranceID and
 * domain from a KantonFilterInfo. CR and LF bytes are removed from its output, and the bytes are
 * wrapped in a new ViewgenDocument for the inherited AbstractReport generators. generateAsPdf
 * filters for one given KantonFilterInfo. Both generateAsFile overloads take every
 * KantonFilterInfo that QstUtils.getKantone finds and write one output for each.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.viewgen.ext.KantonFilterInfo;
import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.ReportInfo;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.elm.viewgen.util.QstUtils;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.shared.basicshared.Version;
import ch.dorreno.suite.shared.commons.XmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

public class QstReport extends AbstractReport {
	
	public QstReport(Logger loggerParam) {
		super(loggerParam);
	}

	@Override
	public String getStylesheet() {
		return basePath() + "/reports/QstReport.xsl";
	}
	
	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	/**
	 * Filters vd with the three parameters of kantonFilterInfo and renders the result as PDF into
	 * outputStream through the inherited method. A Hashtable rejects null values, so a getter that
	 * returns null throws NullPointerException. JAXB and configuration errors become
	 * ApplicationException.
	 */
	public void generateAsPdf(ViewgenDocument vd, ReportInfo reportInfo, OutputStream outputStream, KantonFilterInfo kantonFilterInfo) throws IOException, TransformerException, ApplicationException {
		Hashtable<String,String> params= new Hashtable<String,String>();
		
		params.put("institutionIDRef", kantonFilterInfo.getInstitutionIDRef());
		params.put("insuranceID",kantonFilterInfo.getInsuranceID());
		params.put("domain",kantonFilterInfo.getDomain());
		try{
			// The filtered bytes keep vd's input file name, so the base report still sees the
			// source file's name.
			ViewgenDocument filterVd = new ViewgenDocument(filter(params, new StreamSource(XmlUtils.copyInputStreamSkipEncStart(vd.getInputStream())), basePath() + "/reports/qst/FilterQstInstID.xsl"), vd.getInputFilename());
			super.generateAsPdf(filterVd, reportInfo, outputStream);
		} catch (JAXBException e) {
			throw new ApplicationException(e.getMessage(), e);
		} catch (ConfigurationException e) {
			throw new ApplicationException(e.getMessage(), e);
		}	
	}

	@Override 
	public void generateAsFile(ViewgenDocument vd, ReportInfo reportInfo) throws ApplicationException, ConfigurationException {
		// A null kanton makes qstGenAsFile write an output for every entry.
		qstGenAsFile(vd, reportInfo, null);
	}
	
	/**
	 * Shared worker for both generateAsFile overloads. A TransformerException from getKantone is
	 * only logged and, like a null list, ends the method with nothing written; an empty list also
	 * writes nothing. vd.getInputStream() is called again for each entry, because each filter run
	 * reads its own stream.
	 */
	private void qstGenAsFile(ViewgenDocument vd, ReportInfo reportInfo, String kanton) throws ApplicationException, ConfigurationException {
		List<KantonFilterInfo> kantonFilterInfoList = null;
		try {
			kantonFilterInfoList = QstUtils.getKantone(vd);
		} catch (TransformerException e) {
			logger.error(e.getMessage());
		}
		if (kantonFilterInfoList == null) {
			return;
		}
		for(KantonFilterInfo kantonFilterInfo : kantonFilterInfoList) {
			Hashtable<String,String> params= new Hashtable<String,String>();
			params.put("institutionIDRef", kantonFilterInfo.getInstitutionIDRef());
			params.put("insuranceID",kantonFilterInfo.getInsuranceID());
			params.put("domain",kantonFilterInfo.getDomain());
			try{
				ViewgenDocument filterVd = new ViewgenDocument(filter(params, new StreamSource(XmlUtils.copyInputStreamSkipEncStart(vd.getInputStream())), basePath() + "/reports/qst/FilterQstInstID.xsl"), vd.getInputFilename());
				// Names each output after institutionIDRef without its first character, an
				// underscore and insuranceID; for example, institutionIDRef "X12" with insuranceID
				// "Y" gives "12_Y", which is passed to QstUtils.getReportInfoKanton.
				ReportInfo tempReportInfo = QstUtils.getReportInfoKanton(reportInfo, kantonFilterInfo.getInstitutionIDRef().substring(1)+"_"+kantonFilterInfo.getInsuranceID());
				// With a kanton, only entries whose insuranceID equals it exactly (case-sensitive)
				// are written, though every entry is still filtered first.
				if(kanton == null) { 
					super.generateAsFile(filterVd, tempReportInfo);
				} else if(kanton.equals(kantonFilterInfo.getInsuranceID())) {
					super.generateAsFile(filterVd, tempReportInfo);
				}
			} catch (JAXBException e) {
				throw new ApplicationException(e.getMessage(), e);
			} catch (ConfigurationException e) {
				// Any exception ends the loop, so entries after a failing one are not processed.
				throw e;
			} catch (IOException e) {
				throw new ApplicationException(e.getMessage(), e);
			} catch (TransformerException e) {
				throw new ApplicationException(e.getMessage(), e);
			}
		}	}
	
	@SuppressWarnings("all")
	private byte[] filter(Hashtable parameters, Source source, String stylesheet) throws TransformerException, JAXBException {
		try {
			Hashtable<String,String> paramsClone;
			if(parameters == null) {
				paramsClone = new Hashtable<String,String>(); 
			} else {
				paramsClone = (Hashtable<String,String>) parameters.clone();
			}
			Templates templates;
			try (InputStream xsl = getClass().getClassLoader().getResourceAsStream(stylesheet)) {
				templates = TransformerFactory.newInstance().newTemplates(new StreamSource(xsl));
			}
			
			Transformer transformer = templates.newTransformer();
			
			for (Map.Entry<String,String> entry : paramsClone.entrySet()) {
				transformer.setParameter(entry.getKey(), entry.getValue());
			}
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StreamResult documentResult = new StreamResult(baos);
			transformer.transform(source, documentResult);
			
			
			byte[] barr = suppressCRLF(baos);
			
			documentResult.getOutputStream().write(barr);
			
			return barr;
		
		}catch (TransformerFactoryConfigurationError e) {
			throw new TransformerException(e.getMessage(), e);
		} catch (TransformerException e) {
			throw e;
		} catch (IOException e) {
			throw new TransformerException(e.getMessage(), e);
		}
	}
	
	/**
	 * Returns the bytes of baos in order, with every 0x0A and 0x0D byte dropped; for example, 3C
	 * 0D 0A 3E becomes 3C 3E. Line breaks inside text values vanish rather than turning into
	 * spaces, so the text a, LF, b becomes ab.
	 */
	private byte[] suppressCRLF(ByteArrayOutputStream baos) {
		byte[] barr = baos.toByteArray();
		
		ArrayList<Byte> newByteList = new ArrayList<Byte>();
		for (byte b : barr) {
			// The byte is widened to int; both constants are below 0x80, so sign extension cannot
			// cause a false match.
			if(b != 0xa && b != 0xd)
				newByteList.add(b);
		}
		
		byte[] result = new byte[newByteList.size()];
		int i = 0;
		for (Byte b : newByteList) {
			result[i] = b;
			i++;
		}
		
		return result;
	}

	/**
	 * Public entry point for writing only the entries whose insuranceID equals kanton; a null
	 * kanton writes all of them.
	 */
	public void generateAsFile(ViewgenDocument vd, ReportInfo reportInfo, String kanton)
			throws ConfigurationException, ApplicationException {
		qstGenAsFile(vd, reportInfo, kanton);
	}
	
}
