/*
 * Reads client settings once from an XML properties resource when the class loads, and builds
 * Axis2 stubs for the salary declaration service from them. Each instance copies the endpoint URL
 * and socket timeout at construction; setEndpoint and setTimeout only affect stubs created
 * afterwards, because configure reads the fields when createServiceStub runs. createServiceStub
 * loads an Axis2 configuration from the "axis" resource directory, then configure engages logging
 * and applies the endpoint, the user-agent header and the timeouts. createRequestContext builds
 * the request header that callers attach to each request.
 */
package ch.dorreno.samples.transmitter;

import ch.dorreno.samples.transmitter.stub.SalaryDeclarationServiceStub;
import ch.dorreno.schema.sd._20051002.salarydeclaration.CompanyNameType;
import ch.dorreno.schema.sd._20051002.salarydeclarationcontainer.EmptyType;
import ch.dorreno.schema.sd._20051002.salarydeclarationcontainer.LanguageCodeType;
import ch.dorreno.schema.sd._20051002.salarydeclarationcontainer.RequestContextType;
import ch.dorreno.schema.sd._20051002.salarydeclarationcontainer.UserAgentType;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.UUID;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.kernel.http.HTTPConstants;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class for creating web service clients operating on a
 * Dorreno web service.
 */
public class AbstractTransmitter {
	private final static Log log = LogFactory.getLog(AbstractTransmitter.class);
	
	/**
	 * Shared by all instances and subclasses and filled only by the static block below; if loading
	 * fails the error is just logged, the properties stay empty, and the constructor's parseInt of
	 * the missing "socket.timeout" then throws NumberFormatException.
	 */
	protected final static Properties properties = new Properties();
	
	private int timeout;
	private String endpoint;
	
	static {
		try {
			properties.loadFromXML(Context.getInstance().getResource("properties.xml").openStream());
		} catch (IOException e) {
			log.error(e.getMessage(),e);
		}
	}
	
	public AbstractTransmitter() {
		endpoint = properties.getProperty("endpoint.url");
		// Milliseconds; the same value later drives three separate Axis2 timeouts.
		timeout = Integer.parseInt(properties.getProperty("socket.timeout"));
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	protected void configure(ServiceClient client) throws TransmitterException {
		Options options = client.getOptions();

		// configure logging
		try {
			// A failure to engage the module is wrapped so callers only handle
			// TransmitterException.
			client.engageModule("logging");
		} catch (AxisFault f) {
			throw new TransmitterException("Error loading logging module", f);
		}
		
		log.info("Configuring endpoint to " + endpoint);
		options.setTo(new EndpointReference(endpoint));
		// The header is name and version joined by a slash, e.g. ua.name "Tx" and ua.version "1.0"
		// give "Tx/1.0".
		options.setProperty(HTTPConstants.USER_AGENT, properties.getProperty("ua.name") + "/" + properties.getProperty("ua.version"));
		// One value serves as the overall call timeout, the socket read timeout and the connection
		// timeout, e.g. 30000 allows 30 seconds for each.
		options.setTimeOutInMilliSeconds(timeout);
		options.setProperty(HTTPConstants.SO_TIMEOUT, timeout);
		options.setProperty(HTTPConstants.CONNECTION_TIMEOUT, timeout);
	}

	protected SalaryDeclarationServiceStub createServiceStub() throws TransmitterException {
		log.info("Configuring client");
		try {
			SalaryDeclarationServiceStub stub = new SalaryDeclarationServiceStub(readConfiguration());
			configure(stub._getServiceClient());
			
			return stub;
		} catch (AxisFault f) {
			throw new TransmitterException("Error initializing stub endpoint", f);
		}
	}

	/**
	 * Load axis configuration from file system.
	 * 
	 * @return the axis configuration context
	 * @throws TransmitterException
	 */
	protected ConfigurationContext readConfiguration() throws TransmitterException {
		try {
			// Going through toURI().getPath() turns the URL into a decoded file system path, so
			// "%20" becomes a space; the catch-all below also wraps runtime errors such as a
			// missing resource.
			return ConfigurationContextFactory.createConfigurationContextFromFileSystem(
					Context.getInstance().getResource("axis").toURI().getPath());
		} catch (AxisFault f) {
			throw new TransmitterException("Error loading configuration context", f);
		} catch (URISyntaxException e) {
			throw new TransmitterException("URI not valid for configuration context", e);
		} catch (Exception e) {
			throw new TransmitterException("Error loading configuration context", e);
		}
	}

	protected RequestContextType createRequestContext() {
		// Empty company name, and the request is flagged as a test case.
		return createRequestContext("",true);
	}
	
	protected RequestContextType createRequestContext(String companyHRRCName,boolean testcase) {
		RequestContextType context = new RequestContextType();
		CompanyNameType company = new CompanyNameType();
		company.setHRRCName(companyHRRCName);
		context.setCompanyName(company);
		// A new random UUID per call keeps each request ID distinct.
		context.setRequestID(UUID.randomUUID().toString());

		try {
			// If no DatatypeFactory is available the transmission date stays unset and the request
			// is still built.
			context.setTransmissionDate(DatatypeFactory.newInstance().newXMLGregorianCalendar((GregorianCalendar) Calendar.getInstance()));
		} catch (DatatypeConfigurationException e) {
			log.error(e.getMessage(),e);
		}

		UserAgentType ua = new UserAgentType();
		ua.setName(properties.getProperty("ua.name"));
		ua.setProducer(properties.getProperty("ua.producer"));
		ua.setVersion(properties.getProperty("ua.version"));
		ua.setCertificate(properties.getProperty("ua.certificate"));
		context.setUserAgent(ua);
		
		context.setLanguageCode(LanguageCodeType.DE);
		
		// Callers may overwrite this default, as DeclareSalaryTransmitter does.
		context.setMonitoringID(properties.getProperty("monitoring.id"));
	
		// The test flag is expressed only by the presence of an empty TestCase element.
		if (testcase) {
			context.setTestCase(new EmptyType());
		}
		
		return context;
	}

}
