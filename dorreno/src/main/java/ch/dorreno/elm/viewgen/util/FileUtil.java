/*
 * Static file helpers for name and separator conversion, directory creation, a per-platform temp
 * directory and opening a file in a viewer; extending the commons-io FileUtils makes its static
 * methods reachable through this class too.
 */
package ch.dorreno.elm.viewgen.util;

import ch.dorreno.suite.shared.commons.Utils;
import ch.dorreno.viewgen.util.CommandExecutor;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class FileUtil extends FileUtils {

  public static String filenameWithoutExtension(String filename) {
    String result = filename;
    // Cuts at the last dot anywhere in the string, so "a/b.tar.gz" becomes "a/b.tar" and
    // "dir.v1/readme" becomes "dir".
    int dotIndex = filename.lastIndexOf('.');
    if (dotIndex > -1) {
      result = filename.substring(0, dotIndex);
    }
    return result;
  }

  public static boolean exists(String filename) {
    File file = new File(filename);
    return file.exists();
  }

  public static String getTempDir() throws IOException {
    String tempDir;
    // On Windows with an os.version that parses to 6.0 or higher the folder goes under APPDATA,
    // otherwise under the canonical working directory; either way it is created if missing.
    if (System.getProperty("os.name").contains("Win") && Double.parseDouble(System.getProperty("os.version")) >= 6.0) {
      tempDir = System.getenv("APPDATA") + "/Viewgen/temp";
    } else {
      File currentDir = new File(".");
      tempDir = currentDir.getCanonicalPath() + File.separator + "temp";
    }
    makeDirectory(tempDir);
    return tempDir;
  }

  /**
   * Creates the directory named by the complete path parameter, cascading as needed
   * 
   * @param directory, a complete path to create
   * @return true if it exists or if it was created
   */
  public static boolean makeDirectory(String directory) {
    File dir = new File(directory);
    // Short-circuits: mkdirs runs only when nothing exists at the path, and true also comes back
    // if the path is an existing regular file.
    return exists(directory) || dir.mkdirs();
  }

  public static String backSlashToSlash(String inputStr) {
    String resultat;

    try {
      // quoteReplacement yields an escaped backslash, which as a regex matches one backslash, so
      // "C:\a\b" becomes "C:/a/b"; a null input is caught and returned as null.
      resultat = inputStr.replaceAll(Matcher.quoteReplacement("\\"), "/");
    } catch (Exception e) {
      resultat = inputStr;
    }
    return resultat;
  }

  public static String slashToBackSlash(String inputStr) {
    String resultat;

    try {
      if (File.separator.equals("\\")) {
        resultat = inputStr.replaceAll("/", Matcher.quoteReplacement("\\"));
      } else {
        resultat = inputStr;
      }
    } catch (Exception e) {
      resultat = inputStr;
    }

    return resultat;
  }

  /**
   * Anzahl Dateien in einem Verzeichnis
   * 
   * @param directory
   * @return
   */
  public static int numberOfFiles(String directory) {
    try {
      // Counts only regular files directly inside the directory, as no extension filter is given
      // and recursion is off; any exception yields 0.
      return FileUtils.listFiles(new File(directory), null, false).size();
    } catch (Exception e) {
      return 0;
    }
  }

  public static boolean isPathRelativ(String path) {
    // Looks at characters 1 and 2 for ":/" or ":\" after a drive letter; a shorter path has none.
    String winAbsIndicator = path.length() < 3 ? "" : path.substring(1, 3);
    // For example "D:/x" and "C:\x" count as absolute through the drive check, "/x" through the
    // leading slash, and "x/y" as relative.
    return !(winAbsIndicator.contains(":/") || winAbsIndicator.equals(":\\") || path.startsWith("/"));
  }

  public static void showFile(String fileToShow, String programName, Logger logger) {

    CommandExecutor commandExecutor = new CommandExecutor();
    String myViewerFile = new File(fileToShow).getAbsolutePath();

    // With no program the file goes to the platform's default handler: rundll32 on Windows, the
    // open command elsewhere.
    if (programName == null) {
      if (Utils.isWindows()) {
        try {
          Runtime.getRuntime().exec("rundll32 url.dll, FileProtocolHandler " + myViewerFile);
        } catch (IOException e) {
          logger.error(e.getMessage());
        }
      } else {
        commandExecutor.exec("open " + myViewerFile, null, logger);
      }
    } else {
      commandExecutor.exec(programName + " " + myViewerFile, null, logger);
    }
  }

  public static void createDirectoryForFileIfNotExists(String filename) {
    File file = new File(filename);
    String path = file.getPath();
    // A bare name such as "out.xml" has no parent, so nothing is created.
    if (!Utils.isNullOrEmpty(path) && null != file.getParent() && !exists(file.getParent())) {
      FileUtil.makeDirectory(file.getParent());
    }
  }

  public static void createDirectoryIfNotExists(String dirPath) {
    if (!exists(dirPath)) {
      FileUtil.makeDirectory(dirPath);
    }
  }



}
