package ch.dorreno.viewgen.shared;

import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * The logger of the program's packages (ch.dorreno), to stdout or to a file, so that the classes'
 * own log messages come out too. Each call replaces the appender of the earlier call, so repeated
 * calls print every message once.
 */
public class LoggerUtils {

	private static final String LAYOUT = "%m%n";

	public static Logger getConsoleLogger(Level level) {
		Logger logger = Logger.getLogger("ch.dorreno");
		ConsoleAppender appender = new ConsoleAppender(new PatternLayout(LAYOUT), ConsoleAppender.SYSTEM_OUT);
		return configure(logger, appender, level);
	}

	/**
	 * A logger that appends to the file; if the file cannot be opened, the console logger.
	 */
	public static Logger getFileLogger(String file, Level level) {
		Logger logger = Logger.getLogger("ch.dorreno");
		try {
			FileAppender appender = new FileAppender(new PatternLayout(LAYOUT), file, true);
			appender.setEncoding("UTF-8");
			appender.activateOptions();
			return configure(logger, appender, level);
		} catch (IOException e) {
			System.out.println("Log file '" + file + "' cannot be opened: " + e.getMessage());
			return getConsoleLogger(level);
		}
	}

	private static Logger configure(Logger logger, org.apache.log4j.AppenderSkeleton appender, Level level) {
		logger.removeAllAppenders();
		appender.setThreshold(level);
		logger.addAppender(appender);
		logger.setLevel(level);
		logger.setAdditivity(false);
		return logger;
	}
}
