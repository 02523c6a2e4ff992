package ch.dorreno.elm.viewgen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs Viewgen.main in-process with its output logged at INFO to a temporary file.
 */
public class ViewgenRun {

	/**
	 * @param args the command line, without --log and -L
	 * @return everything the run logged
	 */
	public static String run(String... args) throws Exception {
		File log = File.createTempFile("viewgen", ".log");
		try {
			// --log goes first: help and version end the argument scan where they stand.
			String[] all = new String[args.length + 4];
			all[0] = "--log";
			all[1] = log.getPath();
			all[2] = "-L";
			all[3] = "INFO";
			System.arraycopy(args, 0, all, 4, args.length);
			Viewgen.main(all);
			return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		} finally {
			log.delete();
		}
	}
}
