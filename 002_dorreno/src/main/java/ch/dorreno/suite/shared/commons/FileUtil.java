package ch.dorreno.suite.shared.commons;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;

import org.apache.commons.io.FileUtils;

/**
 * File helpers; the members the programs call beyond these come from commons-io FileUtils.
 */
public class FileUtil extends FileUtils {

	/**
	 * Cuts at the last dot anywhere in the string; a string without a dot is returned unchanged.
	 */
	public static String filenameWithoutExtension(String filename) {
		int dotIndex = filename.lastIndexOf('.');
		return dotIndex > -1 ? filename.substring(0, dotIndex) : filename;
	}

	public static boolean exists(String filename) {
		return new File(filename).exists();
	}

	/**
	 * Windows from os.version 6.0 upward uses %APPDATA%/Viewgen/temp, every other system "temp"
	 * under the working directory. The directory is created if it is absent.
	 */
	public static String getTempDir() throws IOException {
		String tempDir;
		if (System.getProperty("os.name").contains("Win") && Double.parseDouble(System.getProperty("os.version")) >= 6.0) {
			tempDir = System.getenv("APPDATA") + "/Viewgen/temp";
		} else {
			tempDir = new File(".").getCanonicalPath() + File.separator + "temp";
		}
		makeDirectory(tempDir);
		return tempDir;
	}

	/**
	 * Creates the directory named by the complete path, cascading as needed.
	 * @return true if it exists or if it was created
	 */
	public static boolean makeDirectory(String directory) {
		return exists(directory) || new File(directory).mkdirs();
	}

	public static String backSlashToSlash(String inputStr) {
		try {
			return inputStr.replaceAll(Matcher.quoteReplacement("\\"), "/");
		} catch (Exception e) {
			return inputStr;
		}
	}

	public static void createDirectoryForFileIfNotExists(String filename) {
		File file = new File(filename);
		// A bare file name has no parent, so nothing is created for it.
		if (!Utils.isNullOrEmpty(file.getPath()) && file.getParent() != null && !exists(file.getParent())) {
			makeDirectory(file.getParent());
		}
	}

	public static void createDirectoryIfNotExists(String dirPath) {
		if (!exists(dirPath)) {
			makeDirectory(dirPath);
		}
	}
}
