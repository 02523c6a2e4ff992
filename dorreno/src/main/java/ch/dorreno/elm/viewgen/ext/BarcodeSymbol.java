package ch.dorreno.elm.viewgen.ext;

/**
 * <p>
 * Description: This class represents a self containing TWOD symbol from TWOD byte array. It consists of 10 control bytes followed by the data:
 * <p>
 * - symbol id number 4 bytes generated with System.currentTimeMillis(), see BarcodeID
 * <p>
 * - symbol compression type 1 byte
 * <p>
 * - length of the twod data 3 bytes
 * <p>
 * - symbol number 1 byte, eg. 1 for the first symbol
 * <p>
 * - total number of symbols 1 byte
 * <p>
 * - twod data
 */
public class BarcodeSymbol {
	/**
	 * 925 is 10 header bytes plus 915 data bytes.
	 */
	public static final int SYMBOL_SIZE = 925;
	public static final int SYMBOL_ID_SIZE = 4;
	public static final int SYMBOL_SYMBOL_SIZE = 4;
	public static final int SYMBOL_PAGEDESCRIPTION_SIZE = 1;
	public static final int SYMBOL_PAGENUMBERDESCRIPTION_SIZE = 1;
	public static final int SYMBOL_DATA_SIZE = 915;
	private static final int SYMBOL_HEADER_SIZE = SYMBOL_ID_SIZE + SYMBOL_SYMBOL_SIZE + SYMBOL_PAGEDESCRIPTION_SIZE + SYMBOL_PAGENUMBERDESCRIPTION_SIZE;
	protected int currentSymbol = 0;
	protected int numberOfSymbols = 0;
	protected int compressionType = 'z';
	protected BarcodeID id = null;
	protected byte[] data = null;

	/**
	 * Constructs the symbol from the twod byte array related arguments.
	 * 
	 * @param bytes
	 * @param compressiontype
	 *            a character describing the compression, z means zip compression
	 */
	public BarcodeSymbol(final byte[] bytes, final char compressiontype) {

		// Takes the whole array as a single symbol, numbered 1 of a total of 1.
		this(bytes, 0, bytes.length, new BarcodeID(), 1, 1, compressiontype);
	}

	/**
	 * Constructs the symbol from the arguments.
	 * 
	 * @param id
	 * @param bytes
	 * @param symbol
	 * @param numberofsymbols
	 *            total number of symbols
	 * @param compressiontype
	 *            a character describing the compression, z means zip compression
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public BarcodeSymbol(final byte[] bytes, final int offset, final int length, final BarcodeID id, final int symbol, final int numberofsymbols, final char compressiontype) throws ArrayIndexOutOfBoundsException {

		this.id = id;
		this.currentSymbol = symbol;
		this.numberOfSymbols = numberofsymbols;
		this.compressionType = compressiontype;
		this.copyData(bytes, offset, length);
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException when offset + length runs past the end of bytes.
	 */
	protected static byte[] copy(final byte[] bytes, final int offset, final int length) throws ArrayIndexOutOfBoundsException {
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			result[i] = bytes[offset + i];
		}
		return result;
	}

	protected void copyData(final byte[] bytes, final int offset, final int length) throws ArrayIndexOutOfBoundsException {

		// data must be allocated before generateControlBytes, which writes into its first 10
		// bytes.
		data = new byte[length + SYMBOL_HEADER_SIZE];
		generateControlBytes(length);
		for (int i = 0; i < length; i++) {
			data[i + SYMBOL_HEADER_SIZE] = bytes[offset + i];
		}
	}

	/**
	 * generate the 10 bytes of control data
	 * 
	 * @param length
	 */
	public void generateControlBytes(final int length) {

		// Layout: bytes 0-3 ID, byte 4 'z', bytes 5-7 length, byte 8 symbol number, byte 9 total.
		initHeaderSpace();
		int i = 0;

		/* ID */
		for (i = 0; i < SYMBOL_ID_SIZE; i++) {
			data[i] = id.getID()[i];
		}

		/* Compression type */
		data[i++] = (byte) 'z';

		/* size */
		IdentificationValue idValue = new IdentificationValue(length);
		// The length is stored big-endian in 3 bytes, e.g. 1000 gives 0x00 0x03 0xE8; values above
		// 16777215 lose their high bits.
		byte[] sizeBytes = idValue.toByteArray(3);
		int j = 0;
		for (j = 0; j < 3; j++) {
			data[i + j] = sizeBytes[j];
		}
		i += 3;

		// Symbol number and total keep only their low 8 bits.
		data[i++] = new IdentificationValue(currentSymbol).toByteArray(1)[0];
		data[i] = new IdentificationValue(numberOfSymbols).toByteArray(1)[0];
	}

	/**
	 * 
	 * @return bytes from symbol
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * Rounds up: 915 bytes give 1 symbol, 916 give 2, 0 gives 0.
	 */
	protected static int getNumberOfSymbols(final int length) {
		int count = length / SYMBOL_DATA_SIZE;
		if ((length % SYMBOL_DATA_SIZE) > 0) {
			count++;
		}

		return count;
	}

	/**
	 * initializes the header space with ascii 0
	 * 
	 */
	protected void initHeaderSpace() {
		for (int i = 0; i < SYMBOL_ID_SIZE + SYMBOL_SYMBOL_SIZE + SYMBOL_PAGEDESCRIPTION_SIZE; i++) {
			data[i] = 0x30;
		}
	}
}
