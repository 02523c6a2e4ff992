/*
 * Command-line entry point that runs one report plugin on one XML document. main first scans the
 * raw arguments by hand for the log file, log level, help, version, the exception flag, a plugin
 * alias and UTF-8 forcing. It then checks the argument count, splits the arguments into its own
 * options and plugin options, and parses its own. Next it loads the document, optionally
 * anonymizes it, and picks the plugin whose name and supported version match the document. Static
 * fields (logger, level, exception flag, plugin cache) are shared by main, showHelp and
 * printVersions. main's finally block resets the logger so a later call starts fresh.
 */
package ch.dorreno.elm.viewgen;

import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.elm.viewgen.plugins._20051002.Anonymizer;
import ch.dorreno.elm.viewgen.shared.AvailablePlugin;
import ch.dorreno.elm.viewgen.shared.IPlugin;
import ch.dorreno.elm.viewgen.shared.MainAndPluginArgs;
import ch.dorreno.elm.viewgen.shared.Utils;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.elm.viewgen.util.FileUtil;
import ch.dorreno.elm.viewgen.util.ManifestProperties;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.viewgen.shared.LoggerUtils;
import ch.dorreno.shared.basicshared.Version;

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
 * The console mode app
 *
 */
public class Viewgen
{
	/**
	 * Stays null until initLogger or showHelp creates a logger; main's finally sets it back to
	 * null.
	 */
	private static Logger log = null;
	/**
	 * Filled lazily by main or showHelp and kept between calls; showHelp re-sorts it in place.
	 */
	private static AvailablePlugin[] plugins = null;

	/*
	*  Optionen
	* */
	private static CmdLnOptionExt pluginOption = new CmdLnOptionExt("plugin", 'p').setRequiredArgument().setDescription("Specify plugin");
	/**
	 * Each option object is static and reused by every parser from getCmdLnParser. Their switch
	 * names must match the literal strings tested in main and separateArgsToMainAndPlugin.
	 */
	private static CmdLnOptionExt xmlOption = new CmdLnOptionExt("xml", 'x').setRequiredArgument().setDescription("Input xml document");
	private static CmdLnOptionExt anonymizeOption = new CmdLnOptionExt("anonymize", 'a').setDescription("Anonymize the input document before processing");
	private static CmdLnOptionExt logOption = new CmdLnOptionExt("log").setNoArguments().setDescription("Output is redirected to viewgen.log");
	private static CmdLnOptionExt versionOption = new CmdLnOptionExt("version").setNoArguments().setDescription("Prints Version informations to stdout");
	private static CmdLnOptionExt helpOption = new CmdLnOptionExt("help", 'h').setNoArguments().setDescription("Displays this help file");
	private static CmdLnOptionExt logLevelOption = new CmdLnOptionExt("logLevel", 'L').setRequiredArgument().setDescription("Set the logging level (OFF | INFO | ERROR)");
	private static CmdLnOptionExt setUtf8 = new CmdLnOptionExt("setUTF8").setNoArguments().setDescription("Force to set encoding to UTF-8. Please be careful when using!");
	
	/**
	 * Replaced by the argument that follows --log when that argument does not start with '-'.
	 */
	private static String specialLogFile = "./viewgen.log";
	private static boolean logInitialized = false;
	/**
	 * Passed to every Utils.logOrThrow call; reset at the start of main and set by --exception
	 * during the raw scan.
	 */
	private static boolean doException = false;
	/**
	 * Stays OFF unless a level is given, except for help, which raises it to INFO.
	 */
	private static Level logNiveau = Level.OFF;
	
	// get Resource 
	protected static URL getResourcePath(String filename)
	{
	    // resolved by the class loader, not relative to the package of this class
	    return Viewgen.class.getClassLoader().getResource(filename);
	}
	
	/**
	 * Unlike getResourcePath, Class.getResourceAsStream resolves a name without a leading slash
	 * relative to this class's package.
	 */
	protected static InputStream getResourceStream(String filename)
	{
		return Viewgen.class.getResourceAsStream(filename);
	}
	
	/**
	 * Lists every package known to the class loader whose name lacks "viewgen", with its
	 * implementation version or "unknown". It then appends this class's package with the version
	 * taken from ManifestProperties.
	 */
	public static void printVersions() throws Exception
	{
		StringBuilder outStr = new StringBuilder();
		Package[] pkgs = Package.getPackages();
		for (Package pkg : pkgs) {
			if(!pkg.getName().contains("viewgen")){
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
	 * Options that take a value consume the next argument, and flags go to main alone. Everything
	 * else goes to the plugin in its original order. Example: [-x, a.xml, -p, ahvreport, -foo, 1]
	 * splits into main [-x, a.xml, -p, ahvreport] and plugin [-foo, 1]. --exception is not listed,
	 * so it is also passed to the plugin.
	 */
	private static MainAndPluginArgs separateArgsToMainAndPlugin(String[] args)
	{
		try
		{
			ArrayList<String> mainArgsArr = new ArrayList<String>();
			ArrayList<String> pluginArgsArr = new ArrayList<String>();
			for (int i=0; i<args.length; ++i)
			{
				switch(args[i])
				{
					case "-p":
					case "--plugin":
					case "-x":
					case "--xml":
					case "-L":
					case "--logLevel":
							// A value option as the last argument makes args[i+1] go out of
							// bounds. The catch below turns that into an IllegalArgumentException
							// listing all arguments.
							mainArgsArr = cloneAddParameter(mainArgsArr, args[i], args[i+1]);
							++i;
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
							mainArgsArr = cloneAddParameter(mainArgsArr, args[i]);
							break;
					default:
							pluginArgsArr = cloneAddParameter(pluginArgsArr, args[i]);
				}
			}
			MainAndPluginArgs res = new MainAndPluginArgs();
			res.mainArgs = mainArgsArr.toArray(new String[mainArgsArr.size()]);
			res.pluginArgs = pluginArgsArr.toArray(new String[pluginArgsArr.size()]);
			return res;
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			// Joins every argument followed by "; " so the message shows the full command line.
			String msg = "";
			for (String arg : args){ msg += arg +"; " ; }
			throw new IllegalArgumentException("Wahrscheinlich falsche Argumentreihenfolge: "+msg+"\nERROR: "+e.getMessage());

		}
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<String> cloneAddParameter(ArrayList<String> list, String... parameter)
	{
		// Returns a new list holding the old entries plus the parameters, leaving the passed list
		// unchanged; callers must reassign the result.
		ArrayList<String> result = (ArrayList<String>) list.clone();
		result.addAll(Arrays.asList(parameter));
		return result;
	}
	
	/**
	 * Only the first call after a reset creates a logger. So a file logger set up during the raw
	 * scan wins over the later call in main. The logger gets logNiveau as it is at creation time.
	 */
	private static void initLogger(boolean hasLogFile)
	{
		if (!logInitialized)
		{
			if (hasLogFile){
				log = LoggerUtils.getFileLogger(specialLogFile, logNiveau);
			}
			else{
				log = LoggerUtils.getConsoleLogger(logNiveau);
			}
			logInitialized = true;
		}
	}
	
	public static void main(String[] args) throws Exception
	{
		// Start time for the elapsed-time message written in finally.
		long startZeit = System.currentTimeMillis();
		
		doException = false; //Flag for Exceptions
		
		//Log Level von org.apache.fop
		java.util.logging.Logger julLogger = java.util.logging.Logger
				.getLogger("org.apache.fop");
		// Limits java.util.logging output from the org.apache.fop loggers to SEVERE.
		julLogger.setLevel(java.util.logging.Level.SEVERE);
		boolean hasLogFile = false;
		
		CmdLnExt cmdLn = null;
		
		// Copy taken before the scan rewrites -log in args; extractLogNiveau reads levels from
		// this copy.
		ArrayList<String> argsList = new ArrayList<String>(args.length);
		Collections.addAll(argsList, args);

		try
		{
			// Minimum parts in argument list
			int requiredOptions = 4;  // -x file -p pluginName
			int i = 0;				// counter
			for(String arg : args)
			{
				if(arg.equals("-a") || arg.equals("--anonymize"))
					requiredOptions++;
				if (arg.equals("-log"))		// -log or --log
				{
					// Rewrites args in place so the check below and the later split see --log. The
					// loop variable arg still holds the old text, which is why the check reads
					// args[i].
					args[i] = "--log";		// Unify -log to --log
					requiredOptions++;
				}
				else if (arg.equals("--log")) 
					requiredOptions++;
					
				if (args[i].equals("--log"))
				{
					hasLogFile = true;		//Flag
					try{
						// A --log at the end or followed by an empty string throws here. The catch
						// swallows it, keeping the default file name and leaving logger creation
						// to the call after parsing.
						if (args[i+1] != null && args[i+1].charAt(0) != '-' )
						{
							//Getting Logfile name from next argument
							specialLogFile = args[i+1];
							// The level must be known before initLogger, because the logger is
							// created with it.
							logNiveau =extractLogNiveau(argsList); 
							initLogger(hasLogFile);
						}
					} catch (Exception e){
						//Ignore: no log file name follows
					}
				}
				// Help and version exit before the argument-count check, so they work alone, while
				// cmdLn is still null. Only switches seen earlier in the scan, such as --log,
				// affect their output.
				if (arg.equals(helpOption.getMinusShortName()) || arg.equals(helpOption.get2xMinusLongName())) 				/* "-h" or "--help" */
				{
					logNiveau =extractLogNiveau(argsList);// if logNiveau is undefined or OFF, set it defaultLevel INFO
					// An explicit -L OFF is raised to INFO too, because it cannot be told apart
					// from no level.
					if(logNiveau.equals(Level.OFF))
						logNiveau = Level.INFO;
					initLogger(hasLogFile);
					showHelp(cmdLn, "");
					return; //weiter nicht bearbeiten
				}
				else if(arg.equals(versionOption.get2xMinusLongName()) || arg.equals(versionOption.getMinusShortName()))
				{
					logNiveau =extractLogNiveau(argsList);
					initLogger(hasLogFile);
					printVersions();
					return; //weiter nicht bearbeiten
				}
				else if(arg.equals("--exception"))
				{
					doException = true;
				}
				else if(args[i].equals("-p") && i + 1 < args.length && args[i+1].equals("taxreport"))
					args[i+1] = "taxaccountingreport";

				if (arg.equals("--setUTF8"))
				{
					// Besides setting the system property, this clears the Charset class's cached
					// defaultCharset field so the default is looked up again. If that fails, main
					// prints a message and returns without processing, and finally still runs.
					requiredOptions++;
					try
					{
						// Best effort in die gewuenschte Richtung
						System.setProperty("file.encoding", "UTF-8");
						Field charset = Charset.class.getDeclaredField("defaultCharset");
						charset.setAccessible(true);
						charset.set(null,null);
					}
					catch(Exception e)
					{
						System.out.println("Setting UTF-8 failed!");
						return;
					}
				}
				++i;
			}

			if (args.length < requiredOptions)
				throw new IllegalArgumentException("Not enough arguments!");

			MainAndPluginArgs mainAndPluginArgs = separateArgsToMainAndPlugin(args);

			// The parser sees only main's own arguments, so plugin-specific switches never reach
			// it.
			cmdLn = getCmdLnParser(mainAndPluginArgs.mainArgs);
			cmdLn.parse();

			// set logging Niveau
			if(cmdLn.present(logLevelOption))
			{
				// log4j's Level.toLevel returns DEBUG for a name it does not recognize.
				logNiveau = Level.toLevel(cmdLn.getResult(logLevelOption).getArgument());
			}
			// Has no effect if the raw scan already created a logger.
			initLogger(cmdLn.present(logOption));
			
			if (cmdLn.getResult(xmlOption) == null)
				throw new IllegalArgumentException("No input xml file specified");

			if (!FileUtil.exists(cmdLn.getResult(xmlOption).getArgument()))
				throw new ProcessingException("XML-File '" + cmdLn.getResult("xml").getArgument() + "' does not exist!");

			if( cmdLn.getResult(pluginOption) == null )
				throw new IllegalArgumentException("No plugin specified");

			// The document is loaded before the plugin lookup because its version picks among
			// plugins of the same name.
			ViewgenDocument vd = new ViewgenDocument(cmdLn.getResult(xmlOption).getArgument());
			if(cmdLn.present(anonymizeOption))
			{
				// Anonymization replaces vd before the plugin sees it, using the Anonymizer from
				// the 20051002 package for every document version.
				Anonymizer anonymizer = new Anonymizer();
				vd = anonymizer.anonymize(vd);
			}

			// find and call plugin
			String pluginArg = cmdLn.getResult(pluginOption).getArgument();

			if("StatisticsReport".equalsIgnoreCase(pluginArg))
			{
				pluginArg = "DocInfoReport";
			}

			plugins = PluginServices.findPlugins();
			/* choose plugin by name and version of the document */
			AvailablePlugin pluginToApply = null;
			// Matches the name case-insensitively and requires the supported version to equal the
			// document's. The first match in findPlugins order wins.
			for (AvailablePlugin availablePlugin : plugins) {
				if (pluginArg.equalsIgnoreCase(availablePlugin.getName()) &&
						availablePlugin.getSupportedVersion() == vd.getVersion()) {
					pluginToApply = availablePlugin;
					break;
				}
			}
			if (pluginToApply != null) {
				IPlugin plugin = PluginServices.getInstance(pluginToApply);
				plugin.setLogger(log);
				try{
					//call Plugin with its option-arguments
					plugin.invoke(vd, mainAndPluginArgs.pluginArgs);
				}
				catch(IllegalArgumentException e){
					// A usage error from the plugin is reported with that plugin's usage text,
					// read from a second fresh instance. The return still runs finally.
					Utils.logOrThrow(PluginServices.getInstance(pluginToApply).getUsageString() + "\n" + e.getMessage(), logNiveau, log, doException);
					return;
				}
			}
			else {
				// No plugin fits both name and document version, so help is shown with the plugin
				// name and the document's version.
				showHelp(cmdLn, "Plugin '" + pluginArg + "' not found for Version " + Version.valueOf(vd.getVersion()) + " !");
				return;
			}
		}
		catch (IllegalArgumentException e){
			// cmdLn is still null if the failure came before parsing; showHelp then builds a
			// default parser.
			showHelp(cmdLn, "");
			Utils.logOrThrow(e.getMessage() + "\nPlease check the commandline usage", logNiveau, log, doException);
		}
		catch (IOException e)
		{
			Utils.logOrThrow("Error: " + e.getMessage(), logNiveau, log, doException);
		}
		catch (ConfigurationException e)
		{
			// Plugin discovery failures are rethrown unchecked instead of logged; the finally
			// block still runs.
			throw new RuntimeException(e);
		}
		catch (DocumentStructureException e)
		{
			// DocumentStructureException extends ApplicationException, so this handler must stay
			// ahead of the ApplicationException handler or Java rejects it as unreachable.
			Utils.logOrThrow("XML is not valid:\n"+e.getMessage(), logNiveau, log, doException);
		}
		catch (ProcessingException e)
		{
			Utils.logOrThrow("Report generation failed\n"+e.getMessage(), logNiveau, log, doException);
		}
		catch (ApplicationException e)
		{
			Utils.logOrThrow("Report generation failed\n"+e.getMessage(), logNiveau, log, doException);
		}
		finally
		{
			long endZeit = System.currentTimeMillis();
			Utils.logOrThrow("Verbrauchte Zeit: " + (endZeit - startZeit) + " ms", logNiveau, log, doException);
			// Clearing these lets the next call to main build a logger with its own level and
			// destination; the plugin cache is kept.
			logInitialized = false;
			log = null;
		}
	} //END: Main

	/**
	 * Prefers --logLevel over -L and reads the element right after the switch. It returns OFF when
	 * neither switch is present.
	 */
	private static Level extractLogNiveau(ArrayList<String> argsList)
	{
		if (argsList.contains("--logLevel")){
			return Level.toLevel(argsList.get(argsList.indexOf("--logLevel")+1));
		}
		else if (argsList.contains("-L")){
			return Level.toLevel(argsList.get(argsList.indexOf("-L")+1));
		} 
		return Level.OFF;
	}

	/*
	 * Show help of Viewgen and a list of usages of every plug-in on console
	 * */
	private static void showHelp(CmdLnExt cmdLn, String msg) throws Exception
	{
		// if there is no cmdLn argument
		if(cmdLn == null){
			// A single empty argument lets a parser be built just for its help text.
			cmdLn = getCmdLnParser(new String[]{ "" });
		}
		Utils.logOrThrow(cmdLn.getHelp(), logNiveau, log, doException);
		
		if(plugins == null){
			try {
				plugins = PluginServices.findPlugins();
			} catch (ConfigurationException e) {
				throw new RuntimeException(e);
			}
		}
		
		if(log == null){
			log = LoggerUtils.getConsoleLogger(logNiveau);
		}
		
		StringBuilder outStr = new StringBuilder();
		
		// sort plug-ins by usage
		plugins = PluginServices.sortPlugins(plugins);
		for (AvailablePlugin availablePlugin : plugins) {
			outStr.append("\n");
			outStr.append(availablePlugin.getUsage());
		}
		outStr.append("\n").append(msg);
		Utils.logOrThrow(outStr.toString(), logNiveau, log, doException);
	}
	// Creates the command line parser with all options
	public static CmdLnExt getCmdLnParser(String[] args)
	{
		// The description shows the implementation version from ManifestProperties in the help
		// header.
		CmdLnExt cmdLn = new CmdLnExt(args).setDescription("Viewgen for Java, version " + ManifestProperties.getImpVersion());
		cmdLn.addOptions(new CmdLnOptionExt[] {
				pluginOption,
				xmlOption,
				anonymizeOption,
				logOption,
				versionOption,
				helpOption,
				logLevelOption,
				setUtf8
		});
		return cmdLn;
	}
}
