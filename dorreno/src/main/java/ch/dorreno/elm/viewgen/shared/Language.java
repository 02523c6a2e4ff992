/*
 * The three languages a report can use; ReportInfo starts with DE.
 */
package ch.dorreno.elm.viewgen.shared;

public enum Language {
	DE("DE"), FR("FR"), IT("IT");

	private final String value;
	  
	private Language(String value) {
        this.value = value;
    }
}
