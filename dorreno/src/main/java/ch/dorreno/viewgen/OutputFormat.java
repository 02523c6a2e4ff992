package ch.dorreno.viewgen;

/**
 * Different output format of the viewgen
 *
 */
public enum OutputFormat {
    /** as a pdf */
    PDF,
    /** as xml */
    XML,
    /** als png */
    PNG,
    /** nur auf der console ausgeben */
    CONSOLE
}
