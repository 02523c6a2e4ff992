package ch.dorreno.shared.basicshared;

import java.io.InputStream;

/**
 * The properties of ch.dorreno.viewgen.util.ApplicationProperties, whose failures (a missing key, an
 * unreadable or missing stream) arrive here as the ConfigurationException that this program's
 * callers catch.
 */
public final class ApplicationProperties {

	private static ApplicationProperties instance = null;

	private final ch.dorreno.viewgen.util.ApplicationProperties properties = ch.dorreno.viewgen.util.ApplicationProperties.instance();

	private ApplicationProperties() {
	}

	public static ApplicationProperties instance() {
		if (instance == null)
			instance = new ApplicationProperties();
		return instance;
	}

	public String getProperty(String key) throws ConfigurationException {
		try {
			return properties.getProperty(key);
		} catch (RuntimeException e) {
			throw new ConfigurationException(e.getMessage(), e);
		}
	}

	public void load(InputStream inputStream) throws ConfigurationException {
		try {
			properties.load(inputStream);
		} catch (RuntimeException e) {
			throw new ConfigurationException("Properties could not be loaded", e);
		}
	}

	public boolean isEmpty() {
		return properties.isEmpty();
	}
}
