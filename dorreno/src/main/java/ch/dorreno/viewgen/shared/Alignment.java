package ch.dorreno.viewgen.shared;

/**
 * A type-safe enumeration of the alignment of a cell in a table-row,
 * used instead of an error prone string.
 */
public enum Alignment {

	/**
	 * LEFT and RIGHT are the only two values; there is no centered alignment.
	 */
	LEFT,
	RIGHT;

}
