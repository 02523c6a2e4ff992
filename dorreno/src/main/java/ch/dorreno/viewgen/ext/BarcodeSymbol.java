package ch.dorreno.viewgen.ext;

/**
 * Class defines a 2D-Barcodesymbol. To use this barcode, the input data
 * must split into symbol.
 * That mean, the data will be split into 915bytes for a single 2D-Barcodesymbol.
 */
public class BarcodeSymbol {
    //Symbol
    private final static int SYMBOL_SIZE = 925; //Max. 925 byte
    private final static int SYMBOL_ID_SIZE = 4; //Size of Barcode-ID
    private final static int SYMBOL_SYMBOL_SIZE = 4; //Size of Symbol Description (3byte for maxsize and 1 Byte for compression)
    private final static int SYMBOL_PAGEDESCRIPTION_SIZE = 1; //Size of Page description (Max for ONE Symbol: One byte (0-255))
    private final static int SYMBOL_PAGENUMBERDESCRIPTION_SIZE = 1; //Size of Page description (Max for ONE Symbol: One byte (0-255))
    private final static int SYMBOL_DATA_SIZE = 915; //Rest of the Symbol, the contens.
    private final static int SYMBOL_HEADER_SIZE = SYMBOL_ID_SIZE + SYMBOL_SYMBOL_SIZE + SYMBOL_PAGEDESCRIPTION_SIZE + SYMBOL_PAGENUMBERDESCRIPTION_SIZE;
    //Symbol Specific Description
    private int currentSymbol = 0; //Current Symbol, the number of Symbols
    private int numberOfSymbols = 0; //Number of Symbols, how much symbol which are for one barcode
    //Common Description
    private BarcodeID id = null;
    /*
     * Attribute, which must not initialized on class.
     */
    private byte[] data = null; //Data inkl. Header. This is the Symbol for one 2D-Barcodesymbol

    /**
     * Constructor. Create a BarcodeSymbol with a unique ID.
     * For this single BarcodeSymbol, the currentSymbol und numberOfSymbols
     * must equal "1".
     *
     * @param bytes the data to fill into the Symbol
     * @param compressiontype the compression type; unused, the symbol is always marked as 'z'
     */
    public BarcodeSymbol(byte[] bytes, char compressiontype) {
        this(bytes, 0, bytes.length, new BarcodeID(), 1, 1, compressiontype);
    }

    /**
     * Constructor. Create a BarcodeSymbol with a unique ID.
     *
     * @param bytes the data to fill into the Symbol
     * @param offset the offset, where to start in bytes
     * @param length the length the data copy in offset of bytes ...
     * @param id the unique ID, the barcode
     * @param symbol the number of the symbol (1: one symbol, 2: 1-2). >= 1
     * @param numberofsymbols max. the number of symbols (1: one symbol, 2:2). >= 1
     * @param compressiontype the compression type; unused, the symbol is always marked as 'z'
     * @throws ArrayIndexOutOfBoundsException if an ArrayOutOfBoundException thrown, when
     * the container for the data to less.
     */
    public BarcodeSymbol(
            byte[] bytes, int offset, int length,
            BarcodeID id, int symbol, int numberofsymbols,
            char compressiontype) throws ArrayIndexOutOfBoundsException {
        //Daten in Attribute schreiben
        this.id = id;
        currentSymbol = symbol;
        numberOfSymbols = numberofsymbols;

        //Copy the data and generates the control symbols
        this.copyData(bytes, offset, length);
    }

    protected static byte[] copy(byte[] bytes, int offset, int length) throws ArrayIndexOutOfBoundsException {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++)
            result[i] = bytes[offset + i]; // kann noch ein fehler sein wenn die Objekt nicht existiert
        return result;
    }

    /**
     * Adds control Bytes to symbol
     *
     * @param bytes
     * @param offset
     * @param length
     * @throws ArrayIndexOutOfBoundsException
     */
    protected void copyData(byte[] bytes, int offset, int length) throws ArrayIndexOutOfBoundsException {
        // The header is 4 ID + 'z' + 3 size + 1 current + 1 total = 10 bytes; the size written is
        // payload plus header, e.g. 900 payload bytes give 910.
        data = new byte[length + SYMBOL_HEADER_SIZE];
        generateControlBytes(length + SYMBOL_HEADER_SIZE);

        for (int i = 0; i < length; i++)
            data[i + SYMBOL_HEADER_SIZE] = bytes[offset + i];
    }

    /**
     * Methode must called, if data there inserted!
     * Generates the control-bytes for the symbol.
     *
     * @param length
     */
    public void generateControlBytes(int length) {
        //Header mit 0 fuellen
        initHeaderSpace();

        int i = 0;
        //ID generieren
        for (i = 0; i < SYMBOL_ID_SIZE; i++) {
            // getID is called four times, but each call returns the same stored value, so the four
            // bytes agree.
            data[i] = id.getID()[i];
        }

        //Compression Type
        data[i++] = 'z';

        //Size
        IdentificationValue idValue = new IdentificationValue(length);
        // Three bytes hold at most 16777215; larger lengths lose their high byte.
        byte[] sizeBytes = idValue.toByteArray(3);
        for (int j = 0; j < 3; j++) {
            data[i + j] = sizeBytes[j];
        }
        i += 3;

        //Page Control (Number of this symbol innerhalb of N)  (Max 254)
        data[i++] = new IdentificationValue(currentSymbol).toByteArray(1)[0];

        //LastPage Control (Number of all symbols innerhalb disk (N))   (Max 254)
        data[i] = new IdentificationValue(numberOfSymbols).toByteArray(1)[0];
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Number of symbols needed for the given data length, rounded up.
     *
     * @param length the data length in bytes
     * @return the number of symbols
     */
    protected static int getNumberOfSymbols(int length) {
        int anz = 0;
        // Ceiling division, e.g. 1000 bytes gives 1 full plus 1 partial, so 2 symbols; 0 gives 0.
        anz = length / SYMBOL_DATA_SIZE;
        if (length % SYMBOL_DATA_SIZE > 0) {
            anz++;
        }

        return anz;
    }

    /**
     * Fills the first header bytes (ID, symbol description and page description)
     * with the character '0'.
     */
    protected void initHeaderSpace() {
        // Fills 9 bytes with ASCII '0'; all of them are then overwritten by generateControlBytes.
        for (int i = 0; i < SYMBOL_ID_SIZE + SYMBOL_SYMBOL_SIZE + SYMBOL_PAGEDESCRIPTION_SIZE; i++) {
            data[i] = 0x30;
        }
    }
}
