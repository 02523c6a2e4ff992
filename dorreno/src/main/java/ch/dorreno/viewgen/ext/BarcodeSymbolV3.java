/*
 * Wraps a payload in the 14-byte version-3 barcode header. The header holds a 4-byte ID, the
 * compression mark 'z', a 3-byte total length, a page-control byte, the version byte 3, and two
 * 2-byte fields for this barcode's number and the count of barcodes. Construction builds the
 * finished array at once; getData returns it and no other state changes afterwards.
 */
package ch.dorreno.viewgen.ext;

public class BarcodeSymbolV3 {
    private byte[] data = null; //Data inkl. Header. This is the Symbol for one 2D-Barcodesymbol
    private BarcodeID barcodeID;
    private int pageControl;
    private int version;
    private int barcodeNr;
    private int anzahl;

    /**
     * Header length; payload bytes start at this index.
     */
    private final static int anzCtrlBytes = 14;

    public BarcodeSymbolV3(byte[] bytes, int barcodeNr, int anzahl) {
        this.init(bytes, barcodeNr, anzahl, new BarcodeID());
    }

    public BarcodeSymbolV3(byte[] bytes, int barcodeNr, int anzahl, BarcodeID barcodeID) {
        this.init(bytes, barcodeNr, anzahl, barcodeID);
    }

    private void init(byte[] bytes, int barcodeNr, int anzahl, BarcodeID barcodeID){
        this.barcodeID = barcodeID;
        // Any number other than 1, including 0 or negatives, is marked 2.
        this.pageControl = barcodeNr == 1 ? 1 : 2;
        this.version = 3;
        this.barcodeNr = barcodeNr;
        this.anzahl = anzahl;

        this.addControlBytes(bytes);
    }

    private void addControlBytes(byte[] bytes) {
        data = new byte[bytes.length + anzCtrlBytes];
        // The size field counts header plus payload; for a 100-byte payload it stores 114 as 0x00
        // 0x00 0x72, big-endian.
        this.generateControlBytes(bytes.length + anzCtrlBytes);

        for (int i = 0; i < bytes.length; i++ )
            data[i + anzCtrlBytes] = bytes[i];
    }

    private void generateControlBytes(int length) {
        //ID generieren
        for (int i = 0; i < 4; i++) {
            data[i] = barcodeID.getID()[i];
        }

        //Compression Type
        data[4] = 'z';

        //Size
        IdentificationValue idValue = new IdentificationValue(length);
        byte[] sizeBytes = idValue.toByteArray(3);
        for (int j = 0; j < 3; j++) {
            data[5 + j] = sizeBytes[j];
        }

        //Pagecontrol
        data[8] = new IdentificationValue(pageControl).toByteArray(1)[0];

        //Version
        data[9] = new IdentificationValue(version).toByteArray(1)[0];

        //BarcodeNr (1..n)
        byte[] bcdNr = new IdentificationValue(barcodeNr).toByteArray(2);
        // The two lowest bytes, most significant first, so numbers above 65535 keep only their low
        // 16 bits.
        data[10] = bcdNr[0];
        data[11] = bcdNr[1];

        //Anzahl Barcodes
        byte[] anz = new IdentificationValue(anzahl).toByteArray(2);
        data[12] = anz[0];
        data[13] = anz[1];
    }

    public byte[] getData() {
        return data;
    }
}
