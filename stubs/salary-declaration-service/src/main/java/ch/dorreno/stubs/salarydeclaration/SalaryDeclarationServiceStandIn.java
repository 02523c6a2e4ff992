/*
 * Stand-in of the salary declaration service (20051002), the host that the transmitter declares to; for the
 * transmitter's tests and example only. A SOAP 1.1 endpoint on 127.0.0.1 (JDK HTTP server and DOM) that reads
 * each DeclareSalary request and answers from it: the request id echoed, a new response id, the test case flag
 * and the number of declared persons. A request without request context (or not a DeclareSalary) gets a
 * SOAP fault. Start: java -jar target/salary-declaration-service.jar [port] (default 18080).
 */
package ch.dorreno.stubs.salarydeclaration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SalaryDeclarationServiceStandIn {
	public static final String PATH = "/SalaryDeclarationService";
	public static final int DEFAULT_PORT = 18080;

	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NS = "http://www.dorreno.ch/schema/sd/20051002/";
	static final String SDST = NS + "SalaryDeclarationServiceTypes";
	static final String SDC = NS + "SalaryDeclarationContainer";
	static final String SD = NS + "SalaryDeclaration";

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Salary declaration service stand-in at http://127.0.0.1:" + server.getAddress().getPort() + PATH);
	}

	/** Starts the endpoint on 127.0.0.1; port 0 takes a free port (see getAddress()). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, SalaryDeclarationServiceStandIn::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		Document answer;
		try {
			answer = declareSalary(firstBodyElement(exchange.getRequestBody()));
			System.out.println("DeclareSalary answered (SOAPAction " + exchange.getRequestHeaders().getFirst("SOAPAction")
					+ ", User-Agent " + exchange.getRequestHeaders().getFirst("User-Agent") + ")");
		} catch (Exception e) {
			System.out.println("DeclareSalary refused: " + e.getMessage());
			status = 500;
			answer = envelope();
			Element fault = add(body(answer), SOAP, "soap:Fault", null);
			add(fault, null, "faultcode", "soap:Client");
			add(fault, null, "faultstring", e.getMessage());
		}
		byte[] bytes = serialize(answer);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	static Element firstBodyElement(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(SOAP, "Body").item(0);
		if (body == null) {
			throw new IllegalArgumentException("No SOAP body");
		}
		return first(body, null, null);
	}

	static Document declareSalary(Element request) throws Exception {
		if (request == null || !SDST.equals(request.getNamespaceURI()) || !"DeclareSalary".equals(request.getLocalName())) {
			throw new IllegalArgumentException("Not a DeclareSalary request");
		}
		Element context = first(request, SDC, "RequestContext");
		Element requestId = context == null ? null : first(context, SDC, "RequestID");
		if (requestId == null) {
			throw new IllegalArgumentException("DeclareSalary without RequestContext/RequestID");
		}
		Element declaration = first(request, SDC, "SalaryDeclaration");
		int persons = declaration == null ? 0 : declaration.getElementsByTagNameNS(SD, "Person").getLength();

		Document answer = envelope();
		Element response = add(body(answer), SDST, "sdst:DeclareSalaryResponse", null);
		add(response, SDC, "sdc:RequestID", requestId.getTextContent());
		add(response, SDC, "sdc:ResponseID", UUID.randomUUID().toString());
		if (first(context, SDC, "TestCase") != null) {
			add(response, SDC, "sdc:TestCase", null);
		}
		add(response, SDC, "sdc:ReceivedElements", String.valueOf(persons));
		return answer;
	}

	/** The first child element, or the first one with the given name when localName is not null. */
	static Element first(Element parent, String ns, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()) && ns.equals(n.getNamespaceURI()))) {
				return (Element) n;
			}
		}
		return null;
	}

	static Document envelope() {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element envelope = doc.createElementNS(SOAP, "soap:Envelope");
			doc.appendChild(envelope);
			add(envelope, SOAP, "soap:Body", null);
			return doc;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Element body(Document doc) {
		return first(doc.getDocumentElement(), SOAP, "Body");
	}

	static Element add(Element parent, String ns, String name, String text) {
		Element e = parent.getOwnerDocument().createElementNS(ns, name);
		if (text != null) {
			e.setTextContent(text);
		}
		parent.appendChild(e);
		return e;
	}

	static byte[] serialize(Document doc) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
			return out.toByteArray();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
