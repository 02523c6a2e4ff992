package ch.dorreno.viewgen.ext;

/**
 * Datatyp to identify some informations. e.g. the Size or the Identification
 */
public class IdentificationValue {
    private Integer value = null;

    /**
     * Converts a byte array into an identification value.
     * The most significant byte (MSB) has low index.
     * @param bytearray
     */
    public IdentificationValue(byte[] bytearray) {
        value = getIntFromByteArray(bytearray);
    }


    public IdentificationValue(int newInt) {
        this(Integer.valueOf(newInt));
    }

    /**
     * Creates an IdentificationValue with an integer as value.
     * Integer must not be null.
     * @param newInt value
     */
    public IdentificationValue(Integer newInt) {
        value = newInt;
    }

    /**
     * This methode convert a byte Array into an int.
     *
     * @param ba the bytearray to convert
     * @return the conversion in an int
     */
    private static int getIntFromByteArray(byte[] ba) {
        int i = 0;
        // Big-endian decode with each byte read as unsigned, e.g. {0x01, 0xFF} gives 511. More
        // than 4 bytes shift the leading ones out.
        for (int j = 0; j < ba.length; j++) {
            if (ba[j] < 0) {
                i += ba[j] + 256;
            } else
                i += ba[j];
            if (j < ba.length - 1) {
                i = i << 8;
            }
        }
        return i;
    }

    /**
     * This methode converts an int value into an byte[] with the given size.
     * The most signifikant byte have the index "0" in the Array.
     *
     * @param value    the int to convert in byte[]
     * @param length the number of elements in the byte array
     * @return the byte array
     */
    private static byte[] getIntToByteArray(int value, int length) {
        byte[] b = new byte[length];
        for (int i = 0, shift = (length - 1) * 8; i < length; i++, shift -= 8) {
            // Keeps only the low length*8 bits, e.g. 300 with length 1 gives 44.
            b[i] = (byte) (0xFF & (value >> shift));
        }
        return b;
    }

    public Integer getValue() {
        return value;
    }

    public int intValue() {
        // Throws NullPointerException if the Integer constructor was given null.
        return value.intValue();
    }

    /**
     * Converts the value into the correct byte representation.
     * The MSB is in the first Position of the byte[]
     *
     * @return the byte representation of the value
     */
    public byte[] toByteArray(int length) {
        return getIntToByteArray(value.intValue(), length);
    }
}
