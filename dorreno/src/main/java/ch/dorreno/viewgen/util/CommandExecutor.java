package ch.dorreno.viewgen.util;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Starts an external program, such as a viewer for a report, without waiting for it.
 */
public class CommandExecutor {

	/**
	 * Runs the command line (split at blanks) in the working directory, or in the current
	 * directory when it is null; a failure is logged.
	 * @return the started process, or null if it could not be started
	 */
	public Process exec(String commandLine, File workingDirectory, Logger logger) {
		try {
			return Runtime.getRuntime().exec(commandLine.split(" "), null, workingDirectory);
		} catch (IOException e) {
			logger.error("Command '" + commandLine + "' failed: " + e.getMessage());
			return null;
		}
	}
}
