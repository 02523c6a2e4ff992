/*
 * Keeps implementation title, version, build date and vendor in static fields that the constructor
 * fills from the package manifest, so one construction sets what every later getter returns.
 * Getters map null to an empty string, and the version getter falls back on project.properties
 * when nothing non-empty is cached.
 */
package ch.dorreno.elm.viewgen.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

public class ManifestProperties {
  private static String impTitle = "";
  private static String impVersion = "";
  private static String impBuiltDate = "";
  private static String impBuiltBy = "";

  public static String getImpTitle() {
    if (impTitle == null) {
      return "";
    }
    return impTitle;
  }

  public static String getImpVersion() {
    // A cached non-empty version wins. Otherwise the version is read from project.properties, with
    // a fixed fallback if it is missing or loading throws IOException.
    if (impVersion != null && !"".equals(impVersion)) {
      return impVersion;
    }
    Properties properties = new Properties();
    try (InputStream in = ManifestProperties.class.getClassLoader().getResourceAsStream("project.properties")) {
      properties.load(in);
      // Returns null when the file lacks project.version.
      return properties.getProperty("project.version");
    } catch (IOException | NullPointerException e) {
      return "2018.11";
    }
  }

  public static String getImpBuiltDate() {
    if (impBuiltDate == null) {
      return "";
    }
    return impBuiltDate;
  }

  public static String getImpBuiltBy() {
    if (impBuiltBy != null) {
      return impBuiltBy;
    }
    return "";
  }

  /**
   * Construktor
   */
  public ManifestProperties() {
    try {
      impTitle = this.getClass().getPackage().getImplementationTitle();
    } catch (Exception e) {
      impTitle = "viewgen Java";
    }

    try {
      // The fallback runs only when reading throws; a null version is stored as is, and
      // getImpVersion then reads project.properties on each call.
      impVersion = this.getClass().getPackage().getImplementationVersion();
    } catch (Exception e) {
      Properties properties = new Properties();
      try (InputStream in = ManifestProperties.class.getClassLoader().getResourceAsStream("project.properties")) {
        properties.load(in);
        impVersion = properties.getProperty("project.version");
      } catch (IOException | NullPointerException e1) {
        impVersion = "2018.11";
      }
    }

    impBuiltDate = "";

    try {
      impBuiltBy = this.getClass().getPackage().getImplementationVendor();
    } catch (Exception e) {
      impBuiltBy = impVersion + "-" + new Date().toString();
    }
  }

}
