package ch.dorreno.viewgen.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a Java main class in a new JVM of the running Java installation.
 */
public class ProcessHelper {

	private Process process = null;

	/**
	 * Starts java with the options (separated by blanks), the main class and its arguments, and
	 * waits until it ends.
	 * @return the exit code of the new JVM
	 */
	public int startNewJavaProcess(String jvmOptions, String mainClass, String[] args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.addAll(Arrays.asList(jvmOptions.trim().split("\\s+")));
		command.add(mainClass);
		command.addAll(Arrays.asList(args));
		process = new ProcessBuilder(command).inheritIO().start();
		return process.waitFor();
	}

	/**
	 * Ends the started JVM if it still runs.
	 */
	public void shutdown() {
		if (process != null) {
			process.destroy();
		}
	}
}
