package ch.dorreno.viewgen.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public final class ApplicationProperties {

	private static ApplicationProperties instance = null;

	private Properties properties = null;

	private ApplicationProperties() {
		properties = new Properties();
	}

	/**
	 * Methode um eine Singleton-Instanz der <code>ApplicationProperties</code>
	 * Klasse mit den Konfigurationen zurückzugeben.
	 * 
	 * @return Singleton-Instanz die die Properties der Applikation
	 *         enthält, nie null!
	 */
	public static ApplicationProperties instance() {
		if (instance == null)
			instance = new ApplicationProperties();

		return instance;
	}

	/**
	 * Gibt den Applikations-Property (Konfigurations-bezeichner-) String für
	 * einen bestimmten Key zurück.
	 * 
	 * @param key
	 *            Der key welcher in den Applikations-Properties gesetzt sein
	 *            muss.
	 * @return Der Property(Konfigurations-bezeichner) String
	 * @throws RuntimeException
	 *             , wenn der Key nicht in den Applikations-Properties
	 *             (ApplicationProperties) enthalten ist.
	 */
	public String getProperty(String key) throws RuntimeException {
		String res = properties.getProperty(key);
		if (res == null) {
			throw new RuntimeException("No property with key:" + key);
		}

		return res;
	}

	public Enumeration getPropertyNames() {
		return properties.propertyNames();
	}

	/**
	 * Lädt die Konfigurationsdatei.
	 * 
	 * @throws RuntimeException
	 *             falls die Properties nicht gelesen werden können
	 */
	public void load(File file) throws RuntimeException {
		try (FileInputStream is = new FileInputStream(file)) {
			properties.load(is);
		}
		catch (IOException x) {
			throw new RuntimeException(x.getMessage(), x);
		}
	}

	public void load(InputStream inputStream) throws RuntimeException {
		try {
			properties.load(inputStream);
			inputStream.close();
		}
		catch (IOException x) {
			throw new RuntimeException(x.getMessage(), x);
		}

	}

	/**
	 * Überprüft ob Properties schon gesetzt sind
	 * 
	 * @return true wenn Properties leer sind
	 */
	public boolean isEmpty() {
		return properties.size() == 0;
	}
}
