/*
 * Wraps the current millisecond time, cut to an int, as a symbol id given as bytes or text.
 */
package ch.dorreno.elm.viewgen.ext;

public class BarcodeID {
	protected IdentificationValue id = null;

	public BarcodeID() {
		id = new IdentificationValue((int) System.currentTimeMillis());
	}

	public byte[] getID() {
		return id.toByteArray(4);
	}

	@Override
	public String toString() {
		return String.valueOf(id.intValue());
	}
}
