package ch.dorreno.viewgen.ext;

/**
 * Class defines an unique ID for an 2D-Barcode.
 */
public class BarcodeID {
    private IdentificationValue id = null;

    /**
     * Defines the unique ID of the barcode.
     *
     */
    public BarcodeID() {
        // Truncating milliseconds to int makes the ID only as unique as the clock; two IDs made
        // within the same millisecond are equal.
        id = new IdentificationValue((int)System.currentTimeMillis());
    }

    /**
     * Returns the unique Barcode-ID.
     *
     * @return the id's as byte array
     */
    public byte[] getID() {
        // Always 4 bytes, most significant first; the symbol classes copy exactly these into
        // header bytes 0..3.
        return id.toByteArray(4);
    }

    @Override
    public String toString(){
        return String.valueOf(id.intValue());
    }
}
