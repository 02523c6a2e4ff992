/*
 * Two horizontal alignment values, left and right, with no extra data.
 */
package ch.dorreno.elm.viewgen.shared;

public enum Alignment {
	LEFT, RIGHT;			
}
