/*
 * Runs the command-line report generator. It first scans the raw arguments for help, version, log
 * file, exception and UTF-8 flags and checks a minimum argument count. It then splits the
 * arguments between its own options and the plugin's, and parses its own options. Next it loads
 * the input XML into a ViewgenDocument, anonymizes it if asked, and runs the plugin whose name and
 * supported version match the document. The static logger, log level, exception flag and plugin
 * array are shared by main, showHelp and printVersions, and every message goes through
 * Utils.logOrThrow with the current level. initLogger must run before logging, and main's finally
 * block clears the logger so that a later run creates a new one.
 */
package ch.dorreno.viewgen;

import ch.dorreno.suite.shared.commons.FileUtil;
import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.viewgen.plugins.base.Anonymizer;
import ch.dorreno.viewgen.shared.AvailablePlugin;
import ch.dorreno.viewgen.shared.IPlugin;
import ch.dorreno.viewgen.shared.LoggerUtils;
import ch.dorreno.viewgen.shared.MainAndPluginArgs;
import ch.dorreno.viewgen.shared.Utils;
import ch.dorreno.viewgen.shared.ViewgenDocument;
import ch.dorreno.viewgen.util.ManifestProperties;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Main class for Viewgen.
 *
 */
@SuppressWarnings("rawtypes")
public class Viewgen
{
    /** der Logger */
    private static Logger log = null;
    /**
     * Plugins that were found. Or null if method findPlugins has
     * not been called.
     */
    private static AvailablePlugin[] plugins = null;
    /** Plugin Kommandozeilparameter */
    private static CmdLnOptionExt pluginOption = new CmdLnOptionExt("plugin", 'p').setRequiredArgument().setDescription("Specify plugin");
    /** Eingabe-XML-Dokument */
    private static CmdLnOptionExt xmlOption = new CmdLnOptionExt("xml", 'x').setRequiredArgument().setDescription("Input xml document");
    /** Soll die Eingabe anonymisiert werden? */
    private static CmdLnOptionExt anonymizeOption = new CmdLnOptionExt("anonymize", 'a').setDescription("Anonymize the input document before processing");
    /** Soll die Ausgabe in eine Logdatei umgeleitet werden */
    private static CmdLnOptionExt logOption = new CmdLnOptionExt("log").setNoArguments().setDescription("Output is redirected to viewgen.log");
    /** Version informationen selber ausgeben */
    private static CmdLnOptionExt versionOption = new CmdLnOptionExt("version").setNoArguments().setDescription("Prints Version informations to stdout");
    /** Help display */
    private static CmdLnOptionExt helpOption = new CmdLnOptionExt("help", 'h').setNoArguments().setDescription("Displays this help file");
    /** Setze Loggingniveau */
    private static CmdLnOptionExt logLevelOption = new CmdLnOptionExt("logLevel", 'L').setRequiredArgument()
            .setDescription("Set the logging level (OFF | INFO | ERROR)");
    /** Encoding auf utf8 setzen */
    private static CmdLnOptionExt setUtf8 = new CmdLnOptionExt("setUTF8").setNoArguments().setDescription("Force to set encoding to UTF-8. Please be careful when using!");

    /** Name von der viewgen.log datei */
    private static String specialLogFile = "./viewgen.log";
    /** Ob der Logger initialisiert ist */
    private static boolean logInitialized = false;
    /** Exception werden geworfen oder nicht */
    private static boolean doException = false;
    /** Das Logging Niveau */
    private static Level logNiveau = Level.OFF;

    /**
     * Gibt das Path eines bestimmtes Ressource zurueck.
     * @param filename Name des Ressource
     * @return Path des Ressource
     */
    protected static URL getResourcePath(String filename)
    {
        // The class loader resolves the name from the classpath root, so the name takes no leading
        // slash.
        return Viewgen.class.getClassLoader().getResource(filename);
    }

    /**
     * Gibt eine Ressource zurueck
     * @param filename Name des Ressource
     * @return Ressource
     */
    protected static InputStream getResourceStream(String filename)
    {
        // Class.getResourceAsStream resolves a name without a leading slash relative to this
        // class's package, and one with a leading slash from the root.
        return Viewgen.class.getResourceAsStream(filename);
    }

    /**
     * Gibt alle Versionen auf die console.
     * @throws Exception
     */
    public static void printVersions() throws Exception{
        // All lines are gathered into one text and emitted in a single logOrThrow call at the
        // current level.
        StringBuilder outStr = new StringBuilder();
        Package[] pkgs = Package.getPackages();
        for (Package pkg : pkgs) {
            // Package.getPackages lists only packages already known to the calling class loader;
            // packages with viewgen in their name are left out here, and only this class's own
            // package is appended below, with its version taken from the manifest properties.
            if (!pkg.getName().contains("viewgen")) {
                outStr.append("Package: ").append(pkg.getName());
                if (pkg.getImplementationVersion() != null) {
                    outStr.append("\tVersion: ").append(pkg.getImplementationVersion());
                } else {
                    outStr.append("\tVersion: unknown");
                }
                outStr.append("\n");
            }
        }
        Package pk = Viewgen.class.getPackage();
        outStr.append("Package: ").append(pk.getName());
        outStr.append("\tVersion: ").append(ManifestProperties.getImpVersion());
        Utils.logOrThrow(outStr.toString(), logNiveau, log, doException);
    }

    /**
     * Trennt die Argumente zwischen Viewgen und plugins, da viewgen und das Plugin die gleichen kommandozeile parameter haben koennen.
     * @param args Uebergebene Argumente
     * @return die getrennten Argumente fuer Viewgen und Plugin
     */
    private static MainAndPluginArgs separateArgsToMainAndPlugin(String[] args)
    {
        // An option that needs a value but comes last makes args[i + 1] overrun the array; that
        // error is caught below.
        try {
            ArrayList<String> mainArgsArr = new ArrayList<>();
            ArrayList<String> pluginArgsArr = new ArrayList<>();
            for (int i = 0; i < args.length; i++) {
                // Tokens for main's own options go to the main list, with a value-taking option
                // also taking the next token; all other tokens go to the plugin. For example, -p
                // ahvreport -x in.xml -o out.pdf gives main -p ahvreport -x in.xml and the plugin
                // -o out.pdf. Tokens such as -h or --exception fall to the plugin list.
                switch (args[i]) {
                    case "-p":
                    case "--plugin":
                    case "-x":
                    case "--xml":
                    case "-L":
                    case "--logLevel":
                        // i++ skips the consumed value so it is not classified again as a token of
                        // its own.
                        mainArgsArr = cloneAddParameter(mainArgsArr, args[i], args[i + 1]);
                        i++;
                        break;
                    case "-log":
                    case "--log":
                        mainArgsArr = cloneAddParameter(mainArgsArr, args[i]);
                        // A log file name that follows (see main) belongs to main as well.
                        if (i + 1 < args.length && !args[i + 1].startsWith("-")) {
                            mainArgsArr = cloneAddParameter(mainArgsArr, args[++i]);
                        }
                        break;
                    case "-a":
                    case "--anonymize":
                    case "-version":
                    case "--version":
                    case "--setUTF8":
                        // These options take no value, so only the option token itself is moved.
                        mainArgsArr = cloneAddParameter(mainArgsArr, args[i]);
                        break;
                    default:
                        // Unknown tokens are passed to the plugin in their original order.
                        pluginArgsArr = cloneAddParameter(pluginArgsArr, args[i]);
                        break;
                }
            }
            MainAndPluginArgs res = new MainAndPluginArgs();
            res.mainArgs = mainArgsArr.toArray(new String[mainArgsArr.size()]);
            res.pluginArgs = pluginArgsArr.toArray(new String[pluginArgsArr.size()]);
            return res;
        } catch (ArrayIndexOutOfBoundsException e) {
            // Lists every argument, separated by "; ", so the error shows the whole command line.
            String msg = "";
            for (String arg : args) {
               msg += arg + "; ";
            }
            // An IllegalArgumentException is rethrown so that main's handler shows the help text.
            throw new IllegalArgumentException("Wahrscheinlich falsche Argumentreihenfolge: " + msg + "\nERROR: " + e.getMessage());
        }
    }

    /**
     * Klont die Liste mit den uebergebenen Parametern
     * @param list Liste der Parameter
     * @param parameter uebergebene Parameter
     * @return die Liste
     */
    private static ArrayList<String> cloneAddParameter(ArrayList<String> list, String... parameter) {
        // clone makes a shallow copy, so the caller's list is never changed; callers must assign
        // the returned list.
        @SuppressWarnings("unchecked")
        ArrayList<String> result = (ArrayList<String>) list.clone();
        result.addAll(Arrays.asList(parameter));
        return result;
    }

    /**
     * Initialisiere den Logger
     * @param hasLogFile Ob das uebergebene Argumente eine Logdatei beinhaltet
     */
    private static void initLogger(boolean hasLogFile) {
        // Only the first call builds a logger, using logNiveau and specialLogFile as they are at
        // that moment. Later calls do nothing until main's finally block resets the flag, so the
        // level and file must be set before the first call.
        if (!logInitialized) {
            if (hasLogFile) {
                log = LoggerUtils.getFileLogger(specialLogFile, logNiveau);
            } else {
                log = LoggerUtils.getConsoleLogger(logNiveau);
            }
            logInitialized = true;
        }
    }

    /**
     * The main entry point for ViewGen.
     * @param args The command line parameters.
     * @throws Exception
     */
    public static void main(String[] args) throws Exception
    {
        // This start time is used for the elapsed time reported in the finally block.
        long startZeit = System.currentTimeMillis();
        // The static fields survive between calls in one JVM, so the flag is reset on every run.
        doException = false;

        // FOP-Logging auf SEVERE beschraenken
        java.util.logging.Logger julLogger = java.util.logging.Logger.getLogger("org.apache.fop");
        // Limits the java.util.logging output of the FOP logger to SEVERE messages.
        julLogger.setLevel(java.util.logging.Level.SEVERE);

        boolean hasLogFile = false;
        CmdLnExt cmdLn = null;
        // A copy of the arguments is kept before any are rewritten below; extractLogNiveau
        // searches this copy.
        ArrayList<String> argsList = new ArrayList<>(args.length);
        Collections.addAll(argsList, args);
        try {
            // A baseline of 4 tokens matches -p name -x file, and each of -a, -log/--log and
            // --setUTF8 raises the minimum by one. For example, -p ahvreport -x in.xml -a needs 5
            // tokens.
            int requiredOptions = 4;

            int argIndex = 0;
            // This pre-scan runs before any parsing; help and version end the run as soon as they
            // are met, so later tokens are never scanned.
            for (String arg : args) {
                if (arg.equals("-a") || arg.equals("--anonymize")) {
                    requiredOptions++;
                }

                if (arg.equals("-log")) {
                    // The array is rewritten in place to the double-dash form, but arg still holds
                    // the old text; that is why the next check reads args[argIndex].
                    args[argIndex] = "--log";
                    requiredOptions++;
                } else if (arg.equals("--log")) {
                    requiredOptions++;
                }

                if (args[argIndex].equals("--log")) {
                    hasLogFile = true;

                    try {
                        // A following token that does not start with a dash is taken as the log
                        // file name, and the file logger is created right away. If --log is the
                        // last token, or the next token is an empty string, the index error is
                        // swallowed and the logger is created later from the parsed options.
                        if (args[argIndex + 1] != null && args[argIndex + 1].charAt(0) != '-') {
                            specialLogFile = args[argIndex + 1];
                            logNiveau = extractLogNiveau(argsList);
                            initLogger(hasLogFile);
                        }
                    } catch (Exception e) {
                        // kein Logdateiname angegeben
                    }
                }

                // Help is matched with the option's own short and long forms; the log level is
                // extracted first so the logger is created at that level.
                if (arg.equals(helpOption.getMinusShortName()) || arg.equals(helpOption.get2xMinusLongName())) {
                    logNiveau = extractLogNiveau(argsList);
                    // kein output -> Help muss aber ausgegeben werden
                    if (logNiveau.equals(Level.OFF)) {
                        logNiveau = Level.INFO;
                    }
                    initLogger(hasLogFile);
                    // cmdLn is still null at this point, so showHelp builds a default parser for
                    // the help text.
                    showHelp(cmdLn, "");
                    return;
                } else if (arg.equals(versionOption.get2xMinusLongName()) || arg.equals(versionOption.getMinusShortName())) {
                    logNiveau = extractLogNiveau(argsList);
                    initLogger(hasLogFile);
                    printVersions();
                    return;
                }
                // Only tokens scanned after this point see the flag; it is passed to every
                // logOrThrow call.
                if (arg.equals("--exception")) {
                    doException = true;
                }

                // Alias: taxreport -> taxaccountingreport
                if (args[argIndex].equals("-p") && argIndex + 1 < args.length && args[argIndex + 1].equals("taxreport")) {
                    args[argIndex + 1] = "taxaccountingreport";
                }

                if (arg.equals("--setUTF8")) {
                    requiredOptions++;
                    try {
                        // Sets the file.encoding property and clears Charset's private cached
                        // default by reflection, so that the next Charset.defaultCharset() call
                        // computes it again. On failure, main returns without processing, though
                        // the finally block still runs.
                        System.setProperty("file.encoding", "UTF-8");
                        Field charset = Charset.class.getDeclaredField("defaultCharset");
                        charset.setAccessible(true);
                        charset.set(null, null);
                    } catch (Exception e) {
                        System.out.println("Setting UTF-8 failed!");
                        return;
                    }
                }

                argIndex++;
            }
            if (args.length < requiredOptions) {
                // Raises the level from OFF so the catch block below reports at INFO.
                logNiveau = Level.INFO;
                throw new IllegalArgumentException("Not enough arguments!");
            }

            // Split the args to process
            MainAndPluginArgs mainAndPluginArgs = separateArgsToMainAndPlugin(args);

            // Parse the command line
            cmdLn = getCmdLnParser(mainAndPluginArgs.mainArgs);
            cmdLn.parse();

            if (cmdLn.present(logLevelOption)) {
                // log4j's Level.toLevel returns DEBUG for a string it does not recognize.
                logNiveau = Level.toLevel(cmdLn.getResult(logLevelOption).getArgument());
            }

            // Does nothing if the pre-scan has already created the file logger.
            initLogger(cmdLn.present(logOption));

            if (cmdLn.getResult(xmlOption) == null) {
                throw new IllegalArgumentException("No input xml file specified");
            }
            if (!FileUtil.exists(cmdLn.getResult(xmlOption).getArgument())) {
                // A ProcessingException is caught below and reported as a failed report
                // generation.
                throw new ProcessingException("XML-File '" + cmdLn.getResult("xml").getArgument() + "' does not exist!");
            }

            if (cmdLn.getResult(pluginOption) == null) {
                throw new IllegalArgumentException("No plugin specified");
            }

            // The document is loaded before the plugin lookup because its version is part of the
            // match.
            ViewgenDocument vd = new ViewgenDocument(cmdLn.getResult(xmlOption).getArgument());

            if (cmdLn.present(anonymizeOption)) {
                Anonymizer anonymizer = new Anonymizer();
                // The anonymized document replaces the original for the rest of the run.
                vd = anonymizer.anonymize(vd);
            }

            String pluginArg = cmdLn.getResult(pluginOption).getArgument();
            // This alias is matched without regard to case.
            if ("StatisticsReport".equalsIgnoreCase(pluginArg)) {
                pluginArg = "DocInfoReport";
            }
            // Stored in the static field so that showHelp can reuse the list without loading the
            // classes again.
            plugins = PluginServices.findPlugins();

            // gesuchtes Plugin finden
            AvailablePlugin pluginToApply = null;
            // The first descriptor whose name matches case-insensitively and whose supported
            // version equals the document's version is chosen. Because facade names repeat across
            // packages, the document's version decides which class runs.
            for (AvailablePlugin availablePlugin : plugins) {
                if (pluginArg.equalsIgnoreCase(availablePlugin.getName())
                        && availablePlugin.getSupportedVersion() == vd.getVersion()) {
                    pluginToApply = availablePlugin;
                    break;
                }
            }

            if (pluginToApply != null) {
                // es wurde ein gueltiges Plugin uebergeben
                IPlugin plugin = PluginServices.getInstance(pluginToApply);
                // The plugin writes to the same logger as main.
                plugin.setLogger(log);

                try {
                    // The plugin receives only the tokens that were not claimed as main options.
                    plugin.invoke(vd, mainAndPluginArgs.pluginArgs);
                } catch (IllegalArgumentException e) {
                    // A new instance supplies the usage string, which is reported together with
                    // the plugin's error message.
                    Utils.logOrThrow(PluginServices.getInstance(pluginToApply).getUsageString() + "\n" + e.getMessage(),
                            logNiveau, log, doException);
                }
            } else {
                // Help is shown with a message naming the plugin and the document's version.
                showHelp(cmdLn,"Plugin '" + pluginArg + "' not found for Version " + Version.valueOf(vd.getVersion()) + " !");
            }
        } catch (IllegalArgumentException e) {
            // cmdLn is still null if the error happened before parsing, such as too few arguments
            // or an argument-order error; showHelp then builds a default parser.
            showHelp(cmdLn, "");

            Utils.logOrThrow(e.getMessage() + "\nPlease check the commandline usage",
                    logNiveau, log, doException);
        } catch (IOException e) {
            Utils.logOrThrow("Error: " + e.getMessage(), logNiveau, log, doException);
        } catch (DocumentStructureException e) {
            Utils.logOrThrow("XML is not valid:\n" + e.getMessage(), logNiveau, log, doException);
        } catch (ProcessingException e) {
            Utils.logOrThrow("Report generation failed\n" + e.getMessage(), logNiveau, log, doException);
        } catch (ApplicationException e) {
            Utils.logOrThrow("Report generation failed\n" + e.getMessage(), logNiveau, log, doException);
        } finally {
            long endZeit = System.currentTimeMillis();
            // Runs after every path, including the early returns for help and version, so the
            // elapsed time is always passed to logOrThrow.
            Utils.logOrThrow("Verbrauchte Zeit: " + (endZeit - startZeit) + " ms", logNiveau, log, doException);
            // Clears the logger so a later call of main creates a new one; logNiveau is not reset
            // here.
            logInitialized = false;
            log = null;
        }
    }

    /**
     * Extrahiere das Log Niveau
     * @param argsList Liste der Argumente
     * @return das Log Niveau
     */
    private static Level extractLogNiveau(ArrayList<String> argsList) {
        // --logLevel takes precedence over -L, and the level is read from the token after the flag
        // in the unmodified argument copy.
        if (argsList.contains("--logLevel")) {
            return Level.toLevel(argsList.get(argsList.indexOf("--logLevel") + 1));
        } else if (argsList.contains("-L")) {
            return Level.toLevel(argsList.get(argsList.indexOf("-L") + 1));
        } else {
            // With no level given, logging is OFF.
            return Level.OFF;
        }
    }

    /**
     * Display a help screen.
     * @param cmdLn The command line parameters.
     * @param msg Eine Nachricht, die hinzugefuegt werden soll.
     * @throws Exception
     */
    private static void showHelp(CmdLnExt cmdLn, String msg) throws Exception {
        // Before parsing, a parser over a single empty argument is enough to produce the option
        // help text.
        if (cmdLn == null) {
            cmdLn = getCmdLnParser(new String[]{ "" });
        }
        Utils.logOrThrow(cmdLn.getHelp(), logNiveau, log, doException);
        // show plugin help
        if (plugins == null) {
            try {
                plugins = PluginServices.findPlugins();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Creates a console logger if none exists yet, without setting logInitialized.
        if (log == null) {
            log = LoggerUtils.getConsoleLogger(logNiveau);
        }

        StringBuilder outStr = new StringBuilder();

        // Sortiere alle Plugins
        plugins = PluginServices.sortPlugins(plugins);
        for (AvailablePlugin availablePlugin : plugins) {
            outStr.append("\n");
            outStr.append(availablePlugin.getUsage());
        }

        // The message comes after the plugin usages; an empty message leaves only a trailing
        // newline.
        outStr.append("\n").append(msg);
        Utils.logOrThrow(outStr.toString(), logNiveau, log, doException);
    }

    /**
     * Erzeugt den Parser fuer die Kommandozeilenparameter.
     * @param args Die zu parsenden Kommandozeilenparameter
     * @return der Kommandozeilenparser
     */
    public static CmdLnExt getCmdLnParser(String[] args) {
        // The same static option objects are registered on every new parser, and the description
        // includes the version from the manifest properties.
        CmdLnExt cmdLn = new CmdLnExt(args).setDescription("Viewgen for Java, version " + ManifestProperties.getImpVersion());
        cmdLn.addOptions(new CmdLnOptionExt[] {pluginOption, xmlOption, anonymizeOption, logOption, versionOption, helpOption, logLevelOption, setUtf8});
        return cmdLn;
    }

}
