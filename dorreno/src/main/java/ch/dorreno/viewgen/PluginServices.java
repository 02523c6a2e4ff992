/*
 * Builds descriptors for a fixed list of plugin classes by loading and instantiating each class by
 * name and reading its name, usage text and supported version. The resulting array can be
 * reordered by usage text for help output. A plugin instance to run is later made fresh from a
 * descriptor's stored class name. Discovery needs every listed class to load: one failure aborts
 * it with a RuntimeException, and no partial result is returned.
 */
package ch.dorreno.viewgen;

import ch.dorreno.viewgen.shared.AvailablePlugin;
import ch.dorreno.viewgen.shared.IPlugin;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * PluginServices. Handles plugin resources.
 *
 */
public class PluginServices {

    private static final Log log = LogFactory.getLog(PluginServices.class);

    /**
     * Finds all available plugins.
     * @return array of all available plugins
     * @throws RuntimeException Error
     */
    public static AvailablePlugin[] findPlugins() throws RuntimeException {
        // Collects one descriptor per listed class name, in the order of the list.
        ArrayList<AvailablePlugin> plugins = new ArrayList<>();

        // The same facade names appear in two packages, so a name alone is ambiguous; callers must
        // also compare the supported version each instance reports, as Viewgen's lookup does.
        String[] classNames = {
                "ch.dorreno.viewgen.plugins._20130514.AnonymizerFacade",
                "ch.dorreno.viewgen.plugins._20130514.XmlValidatorFacade",
                "ch.dorreno.viewgen.plugins._20130514.TaxAccountingReportFacade",
                "ch.dorreno.viewgen.plugins._20130514.BarcodeGeneratorFacade",
                "ch.dorreno.viewgen.plugins._20130514.PlausibilityReportFacade",
                "ch.dorreno.viewgen.plugins._20130514.DocInfoReportFacade",
                "ch.dorreno.viewgen.plugins._20130514.AhvReportFacade",
                "ch.dorreno.viewgen.plugins._20130514.AhvFreeReportFacade",
                "ch.dorreno.viewgen.plugins._20130514.FakReportFacade",
                "ch.dorreno.viewgen.plugins._20130514.FakDetailedReportFacade",
                "ch.dorreno.viewgen.plugins._20130514.KtgReportFacade",
                "ch.dorreno.viewgen.plugins._20130514.UvgReportFacade",
                "ch.dorreno.viewgen.plugins._20130514.UvgzReportFacade",
                "ch.dorreno.viewgen.plugins._20130514.AhvProofOfInsuranceReportFacade",
                "ch.dorreno.viewgen.plugins._20130514.StatisticReportFacade",
                "ch.dorreno.viewgen.plugins._20130514.QstReportFacade",
                "ch.dorreno.viewgen.plugins._20130514.QstResultReportFacade",
                "ch.dorreno.viewgen.plugins._20200220.AnonymizerFacade",
                "ch.dorreno.viewgen.plugins._20200220.XmlValidatorFacade",
                "ch.dorreno.viewgen.plugins._20200220.TaxAccountingReportFacade",
                "ch.dorreno.viewgen.plugins._20200220.BarcodeGeneratorFacade",
                "ch.dorreno.viewgen.plugins._20200220.PlausibilityReportFacade",
                "ch.dorreno.viewgen.plugins._20200220.DocInfoReportFacade",
                "ch.dorreno.viewgen.plugins._20200220.AhvReportFacade",
                "ch.dorreno.viewgen.plugins._20200220.AhvFreeReportFacade",
                "ch.dorreno.viewgen.plugins._20200220.FakReportFacade",
                "ch.dorreno.viewgen.plugins._20200220.FakDetailedReportFacade",
                "ch.dorreno.viewgen.plugins._20200220.KtgReportFacade",
                "ch.dorreno.viewgen.plugins._20200220.UvgReportFacade",
                "ch.dorreno.viewgen.plugins._20200220.UvgzReportFacade",
                "ch.dorreno.viewgen.plugins._20200220.AhvProofOfInsuranceReportFacade",
                "ch.dorreno.viewgen.plugins._20200220.QstReportFacade",
                "ch.dorreno.viewgen.plugins._20200220.QstResultReportFacade",
                "ch.dorreno.viewgen.plugins._20200220.ORDReportFacade"
        };

        // Each name is instantiated in turn; an exception from examinePlugin propagates at once
        // and stops the loop.
        for (String className : classNames) {
            plugins.add(examinePlugin(className));
        }

        // The array is pre-sized to the list, so toArray fills and returns this same array in list
        // order.
        AvailablePlugin[] result = new AvailablePlugin[plugins.size()];
        return plugins.toArray(result);
    }

    /**
     * Sortiere alle Plugins nach ihrem Usage-Text
     * @param plugins die plugins, die sortiert werden sollen
     * @return die sortierten Plugins
     */
    public static AvailablePlugin[] sortPlugins(AvailablePlugin[] plugins) {
        // Bubble sort in place: each pass walks from the end down to index i and carries the
        // smallest remaining usage text to position i-1. For usages c, a, b: pass 1 gives a, c, b
        // and pass 2 gives a, b, c. The strict less-than keeps equal texts in their original
        // order, and String.compareTo orders by character code, so uppercase sorts before
        // lowercase.
        for (int i = 1; i < plugins.length; i++) {
            for (int j = plugins.length - 1; j >= i; j--) {
                if (plugins[j].getUsage().compareTo(plugins[j - 1].getUsage()) < 0) {
                    AvailablePlugin temp = plugins[j];
                    plugins[j] = plugins[j - 1];
                    plugins[j - 1] = temp;
                }
            }
        }
        // The caller's array itself is reordered and returned, not a copy.
        return plugins;
    }

    /**
     * Examines the plugin and extracts informations.
     * @param className name of the plugin to be examined
     * @return the plugin description
     * @throws RuntimeException Error
     */
    private static AvailablePlugin examinePlugin(String className) throws RuntimeException {
        try {
            // The class needs an accessible no-argument constructor and must implement IPlugin; a
            // class that does not implement it fails the cast with an uncaught ClassCastException.
            IPlugin plugin = (IPlugin) Class.forName(className).newInstance();
            // The class name is kept in the descriptor so that getInstance can create a new
            // instance later.
            return new AvailablePlugin(
                    plugin.getName(),
                    className,
                    plugin.getUsageString(),
                    plugin.getSupportedVersion());
        } catch (InstantiationException e) {
            // Each checked reflection failure is wrapped with the class name so the failing entry
            // can be identified.
            throw new RuntimeException("Error while examining Plugin: " + className, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Error while examining Plugin: " + className, e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Error while examining Plugin: " + className, e);
        }
    }

    /**
     * Erzeugt ein neue Instanz des uebergeben Plugin
     * @param plugin das Plugin instanz die erzeugt werden soll
     * @return das Plugin
     */
    public static IPlugin getInstance(AvailablePlugin plugin) {
        try {
            // Each call creates a new instance with nothing cached, so two calls for one
            // descriptor give two separate plugin objects.
            return (IPlugin) Class.forName(plugin.getClassName()).newInstance();
        } catch (Exception e) {
            // Any failure, including a bad cast, is rethrown wrapped without an added message.
            throw new RuntimeException(e);
        }
    }
}
