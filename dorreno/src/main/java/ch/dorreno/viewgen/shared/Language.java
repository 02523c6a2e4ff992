/*
 * The three report languages; the facade picks one by valueOf on upper-cased option text.
 */
package ch.dorreno.viewgen.shared;

public enum Language {
	DE("DE"), 
	FR("FR"), 
    IT("IT");

	private final String value;

	Language(String value) {
		this.value = value;
	}
}
