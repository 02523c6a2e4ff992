/*
 * Lists four output targets: PDF, XML, PNG and console.
 */
package ch.dorreno.elm.viewgen;

public enum OutputFormat {
  PDF, XML, PNG, CONSOLE
}
