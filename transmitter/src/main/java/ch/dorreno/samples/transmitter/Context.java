package ch.dorreno.samples.transmitter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Resources of the transmitter (properties.xml, the Axis2 repository folder "axis") and the reader of
 * salary declaration requests. A resource is taken from the folder named by the system property
 * transmitter.config when it is there, else from the class path. Axis2 loads "axis" from the file system,
 * so it must be a real folder: target/classes or the transmitter.config folder, not a jar.
 */
public final class Context {
	public static final String CONFIG_FOLDER = "transmitter.config";

	private static final String REQUEST_PACKAGES = "ch.dorreno.schema.sd._20051002.salarydeclarationservicetypes"
			+ ":ch.dorreno.schema.sd._20051002.salarydeclarationcontainer"
			+ ":ch.dorreno.schema.sd._20051002.salarydeclaration";

	private static final Context instance = new Context();

	private JAXBContext jaxbContext;

	private Context() {
	}

	public static Context getInstance() {
		return instance;
	}

	public URL getResource(String name) throws IOException {
		String folder = System.getProperty(CONFIG_FOLDER);
		if (folder != null && new File(folder, name).exists()) {
			return new File(folder, name).toURI().toURL();
		}
		URL url = Context.class.getClassLoader().getResource(name);
		if (url == null) {
			throw new FileNotFoundException("Resource not found: " + name);
		}
		return url;
	}

	/**
	 * A new unmarshaller (they are not thread-safe) for the 20051002 request types; a DeclareSalary
	 * document gives a JAXBElement of SalaryDeclarationRequestType.
	 */
	public Unmarshaller getUnmarshaller() throws JAXBException {
		synchronized (this) {
			if (jaxbContext == null) {
				jaxbContext = JAXBContext.newInstance(REQUEST_PACKAGES, Context.class.getClassLoader());
			}
		}
		return jaxbContext.createUnmarshaller();
	}
}
