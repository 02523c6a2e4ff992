/*
 * Defines the long names and one-letter short names of the report command-line options as static
 * constants. It builds a CmdLnOptionExt for each option from those names, with argument settings
 * and help text, and also spells out some names with their dashes, exactly as they appear in an
 * argument array, such as "-p" or "--plugin". Report facades pick the option objects they need and
 * add them to their own CmdLnExt parser, as AhvProofOfInsuranceReportFacade does. Every member is
 * static and is set once when the class loads; the name constants are compile-time constants, so
 * the option objects can use them in any order.
 */
package ch.dorreno.viewgen.ext;

import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;

/**
 * Holds the different available commandline options for the reports.
 */
@SuppressWarnings("unused")
public class PluginOptions {
    public final static String LANGUAGE_OPTION_LONG = "language";
    public final static String OUTPUT_FILENAME_OPTION_LONG = "outputFilename";
    public final static String VIEWER_OPTION_LONG = "viewer";
    public final static String OUTPUT_DIRECTORY_OPTION_LONG = "outputDir";
    public final static String SPECIMEN_OPTION_LONG = "specimen";
    /**
     * Short letters are case-sensitive: 'C' (canton filter) and 'c' (report canton) are different
     * options, as are 'l' and the "-L" log-level form. No short letter in this class is used
     * twice.
     */
    public final static char LANGUAGE_OPTION_SHORT = 'l';
    public final static char OUTPUT_FILENAME_OPTION_SHORT = 'f';
    public final static char VIEWER_OPTION_SHORT = 'v';
    public final static char OUTPUT_DIRECTORY_OPTION_SHORT = 'o';
    public final static char SPECIMEN_OPTION_SHORT = 'w';

    /**
     * Each setter returns the option it was called on, so the chain leaves the fully configured
     * object in the field. The help text names DE as the default language.
     */
    public final static CmdLnOptionExt languageOption = new CmdLnOptionExt(LANGUAGE_OPTION_LONG, LANGUAGE_OPTION_SHORT)
        .setOptionalArgument()
        .setDescription("Report language (DE|FR|IT, Default=DE)");
    /**
     * Unlike the other options, this one gets no description and no argument setting, so it keeps
     * whatever state the CmdLnOptionExt constructor gives it.
     */
    public final static CmdLnOptionExt outputFilenameOption =
            new CmdLnOptionExt(OUTPUT_FILENAME_OPTION_LONG, OUTPUT_FILENAME_OPTION_SHORT);

    public final static CmdLnOptionExt viewerOption = new CmdLnOptionExt(VIEWER_OPTION_LONG, VIEWER_OPTION_SHORT)
            .setOptionalArgument()
            .setDescription("PDF viewer to open the resulting document with");
    public final static CmdLnOptionExt outputDirectoryOption = new CmdLnOptionExt(OUTPUT_DIRECTORY_OPTION_LONG, OUTPUT_DIRECTORY_OPTION_SHORT)
            .setOptionalArgument()
            .setDescription("Output directory (Default=Current directory)");

    public final static CmdLnOptionExt specimenOption = new CmdLnOptionExt(SPECIMEN_OPTION_LONG, SPECIMEN_OPTION_SHORT)
        .setOptionalArgument()
        .setDescription("Adds a watermark to the document");

    /**
     * The second group of options covers which persons are selected and how the output document is
     * shaped.
     */
    public final static String ALIGNMENT_OPTION_LONG = "alignment";
    public final static String START_INDEX_OPTION_LONG = "startIndex";
    public final static String END_INDEX_OPTION_LONG = "endIndex";
    public final static String LAST_PAGE_OPTION_LONG = "lastPage";
    public final static String TEMP_DIR_OPTION_LONG = "tempDir";
    public final static String VERBOSE_OPTION_LONG = "verbose";
    public final static String MULTIPLE_OUTPUTFILE_OPTION_LONG = "multipleOutputFiles";
    public final static String DO_ENGLISH_REPORT_OPTION_LONG ="english";
    public final static String CANTON_ONLY_OPTION_LONG ="CantonOnly";

    public final static char ALIGNMENT_OPTION_SHORT = 'i';
    public final static char START_INDEX_OPTION_SHORT = 's';
    public final static char END_INDEX_OPTION_SHORT = 'e';
    public final static char LAST_PAGE_OPTION_SHORT = 'g';
    public final static char TEMP_DIR_OPTION_SHORT = 't';
    public final static char VERBOSE_OPTION_SHORT = 'r';
    public final static char MULTIPLE_OUTPUTFILE_OPTION_SHORT = 'm';
    public final static char DO_ENGLISH_REPORT_OPTION_SHORT = 'n';
    public final static char CANTON_ONLY_OPTION_SHORT = 'C';

    public final static String QST_CANTON_LONG = "Canton";
    public final static char QST_CANTON_SHORT = 'c';

    public final static CmdLnOptionExt alignmentOption =
            new CmdLnOptionExt(ALIGNMENT_OPTION_LONG, ALIGNMENT_OPTION_SHORT)
                    .setOptionalArgument()
                    .setDescription("Alignment of address LEFT|RIGHT (Default=RIGHT).");

    /**
     * The help text documents this index as 1-based with a default of 1, so "-s 3" starts at the
     * third person rather than the fourth.
     */
    public final static CmdLnOptionExt startIndexOption =
            new CmdLnOptionExt(START_INDEX_OPTION_LONG, START_INDEX_OPTION_SHORT)
                    .setOptionalArgument()
                    .setDescription("Start index (1-based index) for persons to process (Default=1).");

    /**
     * This index is also 1-based, and per its help text it defaults to the last person when the
     * option is left out.
     */
    public final static CmdLnOptionExt endIndexOption =
            new CmdLnOptionExt(END_INDEX_OPTION_LONG, END_INDEX_OPTION_SHORT)
                    .setOptionalArgument()
                    .setDescription("End index (1-based index) for persons to process (Default=Index of last person).");

    /**
     * setNoArguments is applied after setOptionalArgument, so its setting is the final state. The
     * help text treats the option as a plain flag whose presence alone matters; verboseOption,
     * multipleOutputFiles and doEnglishReport use the same two-call chain.
     */
    public final static CmdLnOptionExt lastPageOption =
            new CmdLnOptionExt(LAST_PAGE_OPTION_LONG, LAST_PAGE_OPTION_SHORT)
                    .setOptionalArgument()
                    .setNoArguments()
                    .setDescription("If specified a summary page is added to the resulting document");

    public final static CmdLnOptionExt tempDirectoryOption = new CmdLnOptionExt(TEMP_DIR_OPTION_LONG, TEMP_DIR_OPTION_SHORT)
            .setOptionalArgument()
            .setDescription("Directory for temporary files (Default=User's default temporary directory)");

    public final static CmdLnOptionExt verboseOption = new CmdLnOptionExt(VERBOSE_OPTION_LONG, VERBOSE_OPTION_SHORT)
            .setOptionalArgument()
            .setNoArguments()
            .setDescription("If specified more detailed output is generated");

    public final static CmdLnOptionExt multipleOutputFiles = new CmdLnOptionExt(MULTIPLE_OUTPUTFILE_OPTION_LONG, MULTIPLE_OUTPUTFILE_OPTION_SHORT)
            .setOptionalArgument()
            .setNoArguments()
            .setDescription("Produces a separate PDF for each person");

    public final static CmdLnOptionExt doEnglishReport = new CmdLnOptionExt(DO_ENGLISH_REPORT_OPTION_LONG, DO_ENGLISH_REPORT_OPTION_SHORT)
    .setOptionalArgument()
    .setNoArguments()
    .setDescription("If set, the report languages are german, french and english. (Standard: german, french, italian)");

    /**
     * Takes a canton code as its value, for example '-C BE', and differs from qstCanton's short
     * letter only by case.
     */
    public final static CmdLnOptionExt cantonOnly = new CmdLnOptionExt(CANTON_ONLY_OPTION_LONG, CANTON_ONLY_OPTION_SHORT)
    .setOptionalArgument()
    .setDescription("Only persons with this residence canton are selected. Usage example: '-C BE'  prints only persons with residence canton Berne");

    /**
     * Selects the canton the report is generated for, whereas cantonOnly filters persons by their
     * residence canton.
     */
    public final static CmdLnOptionExt qstCanton = new CmdLnOptionExt(QST_CANTON_LONG, QST_CANTON_SHORT)
    .setOptionalArgument()
    .setDescription("Canton for which the report is generated: '-c BE' prints the QST-report for Berne.");

    // Option names with their command line prefixes
    public static final String PLUGIN_OPTION_SHORT = "p";
    /**
     * Concatenating "-" with the String constant gives "-p"; the MINMIN_ form below puts two
     * dashes before the long name, giving "--plugin".
     */
    public static final String MIN_PLUGIN_OPTION_SHORT = "-" + PLUGIN_OPTION_SHORT;
    public static final String PLUGIN_OPTION_LONG = "plugin";
    public static final String MINMIN_PLUGIN_OPTION_LONG = "--" + PLUGIN_OPTION_LONG;

    public static final String XML_OPTION_SHORT = "x";
    public static final String MIN_XML_OPTION_SHORT = "-" + XML_OPTION_SHORT;
    public static final String XML_OPTION_LONG = "xml";
    public static final String MINMIN_XML_OPTION_LONG = "--" + XML_OPTION_LONG;

    /**
     * These log-level forms are written as literals because this class has no separate name
     * constants for them.
     */
    public static final String MIN_LOGLEVEL_OPTION_SHORT = "-L";
    public static final String MINMIN_LOGLEVEL_OPTION_LONG = "--logLevel";

    /**
     * Built from a char constant, so the value is "-f"; string concatenation turns the char into
     * its letter, not its numeric code.
     */
    public static final String MIN_OUTPUT_FILENAME_OPTION_SHORT = "-" + OUTPUT_FILENAME_OPTION_SHORT;

    public static final String MIN_OUTPUT_DIRECTORY_OPTION_SHORT = "-" + OUTPUT_DIRECTORY_OPTION_SHORT;
    public static final String MINMIN_OUTPUT_DIRECTORY_OPTION_LONG = "--" + OUTPUT_DIRECTORY_OPTION_LONG;

    public static final String MIN_TEMP_DIR_OPTION_SHORT = "-" + TEMP_DIR_OPTION_SHORT;

}
