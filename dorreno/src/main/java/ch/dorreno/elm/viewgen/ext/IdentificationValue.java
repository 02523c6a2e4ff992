package ch.dorreno.elm.viewgen.ext;

/**
 * converts an int to an n-tuple byte-array and vice versa, to make TWOD specific arbitrary binary number definitions consistent
 */
public class IdentificationValue {

	private Integer value = null;

	public IdentificationValue(byte[] bytearray) {
		this.value = new Integer(getIntFromByteArray(bytearray));
	}

	public IdentificationValue(int newInt) {
		this(new Integer(newInt));
	}

	public IdentificationValue(Integer newInt) {
		this.value = newInt;
	}

	/**
	 * Reads bytes big-endian as unsigned values, e.g. {0x01, 0x02} gives 258; from a fifth byte
	 * on, the high bytes shift out.
	 */
	private static int getIntFromByteArray(byte[] ba) {
		int i = 0;
		for (int j = 0; j < ba.length; j++) {
			if (ba[j] < 0) {
				i += ba[j] + 256;
			} else {
				i += ba[j];
			}

			if (j < ba.length - 1) {
				i <<= 8;
			}
		}

		return i;
	}

	/**
	 * Keeps the low length*8 bits, big-endian, e.g. 258 with length 3 gives 0x00 0x01 0x02.
	 */
	private static byte[] getIntToByteArray(int value, int length) {
		byte[] b = new byte[length];
		for (int i = 0, shift = (length - 1) * 8; i < length; i++, shift -= 8) {
			b[i] = (byte) (0xFF & (value >> shift));
		}
		return b;
	}

	public Integer getValue() {
		return this.value;
	}

	public int intValue() {
		return value.intValue();
	}

	/**
	 * converts the IdentificationValue instance to a byte array of the given length
	 * 
	 * @param length
	 * @return the byte array
	 */
	public byte[] toByteArray(int length) {
		return IdentificationValue.getIntToByteArray(value.intValue(), length);
	}

}
