package ch.dorreno.viewgen;

import ch.dorreno.suite.test.TestFiles;

/**
 * Runs Viewgen.main in-process with its output logged at INFO to a temporary file.
 */
public class ViewgenRun {

	/**
	 * @param args the command line, without --log and -L
	 * @return everything the run logged
	 */
	public static String run(String... args) throws Exception {
		return TestFiles.logged(Viewgen::main, args);
	}
}
