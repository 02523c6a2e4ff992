package ch.dorreno.suite.shared.commons;

/**
 * File helpers of the newer program: those of the older program's FileUtil, which this module
 * compiles too, and of commons-io FileUtils.
 */
public class FileUtil extends ch.dorreno.elm.viewgen.util.FileUtil {
}
