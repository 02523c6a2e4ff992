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
    Properties dummy2 = new Properties();
    try (InputStream in = ManifestProperties.class.getClassLoader().getResourceAsStream("project.properties")) {
      dummy2.load(in);
      return dummy2.getProperty("project.version");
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
      // getPackage or its manifest values may be null. A null package throws here, and the catch
      // then sets the fallback value.
      Package dummy = this.getClass().getPackage();
      impTitle = dummy.getImplementationTitle();
    } catch (Exception e) {
      impTitle = "viewgen Java";
    }

    try {
      Package dummy = this.getClass().getPackage();
      impVersion = dummy.getImplementationVersion();
    } catch (Exception e) {
      Properties dummy2 = new Properties();
      try (InputStream in = ManifestProperties.class.getClassLoader().getResourceAsStream("project.properties")) {
        dummy2.load(in);
        impVersion = dummy2.getProperty("project.version");
      } catch (IOException | NullPointerException e1) {
        impVersion = "2018.11";
      }
    }

    impBuiltDate = "";

    try {
      Package dummy = this.getClass().getPackage();
      impBuiltBy = dummy.getImplementationVendor();
    } catch (Exception e) {
      // The fallback vendor string is the version plus the current time.
      impBuiltBy = impVersion + "-" + new Date().toString();
    }
  }

}
