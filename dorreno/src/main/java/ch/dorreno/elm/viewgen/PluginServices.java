/*
 * Finds, orders and creates the report plugins that the command-line front end can run.
 * findPlugins loads each class from a fixed list of names by reflection and creates a throwaway
 * instance of it. From that instance it builds an AvailablePlugin descriptor holding the plugin's
 * name, class name, usage text and supported document version. sortPlugins orders those
 * descriptors by usage text for the help output. getInstance later builds a fresh working instance
 * from a descriptor's class name. The class keeps no mutable state, so its methods can be called
 * in any order.
 */
package ch.dorreno.elm.viewgen;

import ch.dorreno.elm.viewgen.shared.AvailablePlugin;
import ch.dorreno.elm.viewgen.shared.IPlugin;
import ch.dorreno.shared.basicshared.ConfigurationException;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PluginServices
{
	private final static Log log = LogFactory.getLog(PluginServices.class);

	/**
	 * Each class is examined in array order, and the first failure aborts the whole lookup with a
	 * ConfigurationException, so one bad entry leaves no plugins at all.
	 */
	public static AvailablePlugin[] findPlugins() throws ConfigurationException
	{
		ArrayList<AvailablePlugin> plugins = new ArrayList<AvailablePlugin>();
		// The same plugin name occurs in several package groups, one per document version. Viewgen
		// tells them apart by name plus supported version. A new plugin is only found if its class
		// name is added here.
		String[] classNames = new String[] {
				"ch.dorreno.elm.viewgen.plugins._20051002.AnonymizerFacade",
				"ch.dorreno.elm.viewgen.plugins._20051002.XmlValidatorFacade",
				"ch.dorreno.elm.viewgen.plugins._20051002.TaxAccountingReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20051002.BarcodeGeneratorFacade",
				"ch.dorreno.elm.viewgen.plugins._20051002.PlausibilityReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20051002.DocInfoReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20051002.AhvReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20051002.AhvFreeReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20051002.FakReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20051002.KtgReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20051002.UvgReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20051002.UvgzReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20090803.AnonymizerFacade",
				"ch.dorreno.elm.viewgen.plugins._20090803.XmlValidatorFacade",
				"ch.dorreno.elm.viewgen.plugins._20090803.TaxAccountingReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20090803.BarcodeGeneratorFacade",
				"ch.dorreno.elm.viewgen.plugins._20090803.PlausibilityReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20090803.DocInfoReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20090803.AhvReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20090803.AhvFreeReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20090803.FakReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20090803.FakDetailedReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20090803.KtgReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20090803.UvgReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20090803.UvgzReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20090803.StatisticReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.AnonymizerFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.XmlValidatorFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.TaxAccountingReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.BarcodeGeneratorFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.PlausibilityReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.DocInfoReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.AhvReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.AhvFreeReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.FakReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.FakDetailedReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.KtgReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.UvgReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.UvgzReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.AhvProofOfInsuranceReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.StatisticReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.QstReportFacade",
				"ch.dorreno.elm.viewgen.plugins._20130514.QstResultReportFacade"};
		for (String className : classNames)
		{
			plugins.add(examinePlugin(className));
		}

		// The array has exactly the list's size, so toArray fills it in place and returns it.
		AvailablePlugin[] result = new AvailablePlugin[plugins.size()];
		return plugins.toArray(result);
	}

	//bubble sort by usage
	public static AvailablePlugin[] sortPlugins(AvailablePlugin[] plugins)
	{
		// Sorts the passed array in place and returns that same array. Each pass i moves the
		// smallest remaining usage down to index i-1. Example with usages [c, a, b]: pass 1 swaps
		// a and c to give [a, c, b], and pass 2 swaps b and c to give [a, b, c]. The strict <
		// comparison keeps equal usages in their original order, and arrays of zero or one element
		// come back unchanged.
		for(int i = 1; i < plugins.length; i++)
		{
			for(int j = plugins.length-1 ; j >= i ; j--)
			{
				if(plugins[j].getUsage().compareTo(plugins[j-1].getUsage()) < 0 )
				{
					AvailablePlugin temp = plugins[j];
					plugins[j] = plugins[j-1];
					plugins[j-1] = temp;
				}
			}
		}
		return plugins;
	}
	
	/**
	 * Instantiates the class only to read its metadata, which needs a public no-argument
	 * constructor. The three reflective failures are all wrapped with the class name in the
	 * message.
	 */
	private static AvailablePlugin examinePlugin(String className) throws ConfigurationException
	{
		try{
			IPlugin plugin = (IPlugin) Class.forName(className).newInstance();
			return new AvailablePlugin(plugin.getName(), className, plugin.getUsageString(), plugin.getSupportedVersion());
		} catch (InstantiationException e) {
			throw new ConfigurationException("Error while examining Plugin: " + className, e);
		} catch (IllegalAccessException e) {
			throw new ConfigurationException("Error while examining Plugin: " + className, e);
		} catch (ClassNotFoundException e) {
			throw new ConfigurationException("Error while examining Plugin: " + className, e);
		}
	}

	/**
	 * Returns a new instance on every call, never the one built in examinePlugin. Any failure is
	 * rethrown unchecked, so callers see no checked exception.
	 */
	public static IPlugin getInstance(AvailablePlugin plugin)
	{
		try {	// creating an IPlugin instance
			return (IPlugin) Class.forName(plugin.getClassName()).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
