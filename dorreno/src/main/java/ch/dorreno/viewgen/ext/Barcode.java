/*
 * Turns a text or byte payload into a PDF417 barcode image file. A string is UTF-8 encoded and
 * zipped into a single-entry archive. The bytes are then wrapped in a BarcodeSymbol or
 * BarcodeSymbolV3 header, encoded by the iText PDF417 encoder into an AWT image, copied into an
 * RGB BufferedImage no taller than MAXIMAGEHEIGHT, and written with ImageIO. The static helpers
 * zipAndCheckSize, checkBarcodeImageSize and fitsInBarcodePDF417 let callers test a payload
 * against MAXBYTELEN before building. Every overload that takes a Logger stores it in the shared
 * static logger, which later warnings also use.
 */
package ch.dorreno.viewgen.ext;

import com.itextpdf.text.pdf.BarcodePDF417;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;

import org.apache.log4j.Logger;

public class Barcode {
    /**
     * Shared by all calls and threads; each buildBarcodeImage overload replaces it, so
     * close-failure warnings in makeImage and getBytes go to whichever logger was set last.
     */
    private static Logger logger = Logger.getRootLogger();
    /**
     * Upper limit on the zipped payload size accepted by zipAndCheckSize and fitsInBarcodePDF417,
     * counted before any symbol header is added.
     */
    private static final int MAXBYTELEN=1090; // Max. Barcode Length
    /**
     * Name of the one entry inside every archive that zip produces from string data here.
     */
    private static final String zipEntyName = "txab";
    /**
     * Images taller than this many pixels are squeezed vertically in asBufferedImage.
     */
    private static final int MAXIMAGEHEIGHT = 170;

    /**
     * One encoder per Barcode instance, configured again on every createImage call; each build
     * creates a fresh Barcode, so no settings carry over between builds.
     */
    private BarcodePDF417 pdf417 = new BarcodePDF417();

    /**
     *
     * @param data String data to zip
     * @return byte[] if zipped data <= MAXBYTELEN, null on Exception or if len > MAXBYTELEN
     */
    public static byte[] zipAndCheckSize(String data){
        // Encoding and zip failures are swallowed, so callers only see null and never an
        // exception.
        try {
            byte[] dataZip = Barcode.zip(data.getBytes("UTF-8"), zipEntyName);
            // Accepts lengths from 1 to 1090; for example a 1200-byte archive falls through to the
            // final return null.
            if ((dataZip.length > 0) && (dataZip.length <= MAXBYTELEN)) {
                return dataZip;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * @param data uncompressed data
     * @return size of compressed data, 0 if no enough data or too many data
     */
    public static int checkBarcodeImageSize(String data){
        // Zips the data a second time; callers that also build the image compress the same text
        // again.
        byte[] dataZip = Barcode.zipAndCheckSize(data);
        if(dataZip != null){
            // The archive length in bytes, which is always in the range 1 to MAXBYTELEN here.
            return dataZip.length;
        }
        // Also returned when encoding or zipping failed, so 0 does not distinguish an error from
        // an oversized payload.
        return 0;
    }

    /**
     * Checks if "data" compressed fits into barcode
     *
     * @param data
     * @return true if compressed data is in allowed range, false else
     */
    public static boolean fitsInBarcodePDF417(String data){
        int size = checkBarcodeImageSize(data);
        // checkBarcodeImageSize already returns 0 outside the range, so in practice the result
        // depends on whether size is positive.
        return size > 0 && size <= MAXBYTELEN;
    }

    public static void buildBarcodeImage(String data, String dest){
        // Passing the root logger also resets the shared static logger back to it.
        buildBarcodeImage(data, dest, Logger.getRootLogger());
    }

    public static void buildBarcodeImage(String data, String dest, Logger aLogger){
        logger = aLogger;

        try {
            // No size check here, unlike zipAndCheckSize; an oversized payload reaches the PDF417
            // encoder and fails there, and that failure reaches the caller.
            byte[] dataZip = Barcode.zip(data.getBytes("UTF-8"), zipEntyName);
            // Page counter 1 marks this as symbol 1 of the 2 written into the header.
            Barcode.buildBarcodeImage(dataZip, dest, 1, logger);
        } catch (IOException e) {
            // Wraps encoding or zip failures as unchecked, so callers need no throws clause.
            throw new RuntimeException("Couldn't build barcode Image " + dest, e);
        }
    }

    /**
     * Same as the four-argument form but resets the shared logger to the root logger.
     */
    public static void buildBarcodeImage(byte[] data, String dest, int pageCounter) {
       buildBarcodeImage(data, dest, pageCounter, Logger.getRootLogger());
    }

    public static void buildBarcodeImage(byte[] data, String dest, int pageCounter, Logger aLogger) {
        //Ableitung des type (abc,def,xyz) aus dem Filenamen (dest)
        logger = aLogger;
        // For example "out/code.png" gives "png"; a name without a dot gives the whole string,
        // because lastIndexOf returns -1 and substring starts at 0.
        String type = dest.substring(dest.lastIndexOf('.') + 1, dest.length());

        logger.info("txab/ bytes:" + data.length + "/ dest:" + dest);

        try {
            Barcode aBarcode = new Barcode();
            // The constructor order is (symbol, numberofsymbols), so pageCounter fills the
            // "current symbol" byte and 2 the total.
            BarcodeSymbol symbol = new BarcodeSymbol(data, 0, data.length, new BarcodeID(), pageCounter, 2, 'z');
            // The encoded bytes are the 10-byte BarcodeSymbol header followed by the payload, not
            // the payload alone.
            aBarcode.makeImage(new ByteArrayInputStream(symbol.getData()), dest, type);

            logger.info("Build Barcode Image finished");

        } catch (Exception e) {
            // Any failure, including an unknown image format or an encoder rejection, surfaces as
            // a RuntimeException naming the destination.
            throw new RuntimeException("Couldn't build barcode Image " + dest, e);
        }
    }

    /**
     * Newer path: the caller supplies the image format, symbol numbering and a shared BarcodeID,
     * so several images of one set can carry the same ID.
     */
    public static void buildBarcodeImage(byte[] data, String dest, String type, int zaehler, int anzahl, BarcodeID barcodeID, Logger aLogger) {
        logger = aLogger;
        logger.info("txab/ bytes:" + data.length + "/ dest:" + dest);

        try {
            Barcode aBarcode = new Barcode();
            // Prefixes the payload with the 14-byte version-3 header built from zaehler, anzahl
            // and barcodeID.
            BarcodeSymbolV3 symbolV3 = new BarcodeSymbolV3(data, zaehler, anzahl, barcodeID);
            aBarcode.makeImage(new ByteArrayInputStream(symbolV3.getData()), dest, type);

            logger.info("Build Barcode Image finished");

        } catch (Exception e) {
            throw new RuntimeException("Couldn't build barcode Image " + dest, e);
        }
    }

    /**
     * Creates or truncates the file at out before encoding starts, so a failure later can leave an
     * empty or partial file behind.
     */
    protected void makeImage(ByteArrayInputStream data, String out, String type) throws IOException, InterruptedException {

        FileOutputStream fileOutputStream = new FileOutputStream(out);
        try {
            Image image = createImage(data);
            BufferedImage bufferedimage = asBufferedImage(image);
            // Only types ending in "jpeg" take this branch; "jpg" and others go through
            // ImageIO.write below.
            if (type.endsWith("jpeg")) {
                try (FileImageOutputStream fileImageOutputStream = new FileImageOutputStream(new File(out))) {
                    Iterator iter = ImageIO.getImageWritersByFormatName("jpeg");
                    // Takes the first registered JPEG writer; next() throws if none exists, and
                    // the caller wraps that.
                    ImageWriter writer = (ImageWriter)iter.next();
                    ImageWriteParam iwp = writer.getDefaultWriteParam();
                    iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    int quality = 1;
                    quality = Math.max(0, Math.min(quality, 100));
                    iwp.setCompressionQuality(quality);

                    writer.setOutput(fileImageOutputStream);
                    IIOImage ioImage = new IIOImage(bufferedimage, null, null);
                    writer.write(null, ioImage, iwp);
                    writer.dispose();
                }
            }
            else if (!ImageIO.write(bufferedimage, type, fileOutputStream))
                throw new IOException("No image writer for " + type);
        }
        catch (IOException e) {
            // Rethrown unchanged; the catch exists only alongside the finally that closes the
            // stream.
            throw e;
        }finally {
            if(fileOutputStream != null) {
                try{
                    fileOutputStream.close();
                }catch(IOException e){
                    logger.warn("File could not be closed", e);
                }
            }

        }
    }

    private Image createImage(InputStream instream) throws IOException{
        // The options, codeword count, 15 columns and error level 2 fix the symbol layout;
        // changing them alters the image size that MAXIMAGEHEIGHT caps.
        pdf417.setOptions(BarcodePDF417.PDF417_FORCE_BINARY | BarcodePDF417.PDF417_USE_ERROR_LEVEL | BarcodePDF417.PDF417_FIXED_COLUMNS);
        pdf417.setLenCodewords(924);

        pdf417.setAspectRatio(1.2f);
        pdf417.setCodeColumns(15);
        pdf417.setYHeight(3.0f);
        pdf417.setErrorLevel(2);

        // The whole stream is read into memory first, because setText takes a complete byte array.
        pdf417.setText(getBytes(instream));
        // Produces an AWT Image that may still be loading, which is why asBufferedImage waits on
        // it.
        return pdf417.createAwtImage(Color.BLACK, Color.WHITE);
    }

    private static BufferedImage asBufferedImage(Image image) throws InterruptedException {
        // Blocks until the AWT image is fully produced; before that, getWidth and getHeight can
        // return -1.
        MediaTracker mediaTracker = new MediaTracker(new Container());
        mediaTracker.addImage(image, 0);
        mediaTracker.waitForID(0);

        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);

        // Width is kept and only height is capped, so aspect ratio is not preserved; for example a
        // 400×250 image becomes 400×170.
        if(imageHeight > MAXIMAGEHEIGHT){
            imageHeight = MAXIMAGEHEIGHT;
            image = image.getScaledInstance(imageWidth, imageHeight, Image.SCALE_DEFAULT);
        }
        // RGB without alpha, so the result can be written as JPEG.
        BufferedImage thumbImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2D = thumbImage.createGraphics();
        graphics2D.drawImage(image, 0, 0, imageWidth, imageHeight, null);

        return thumbImage;
    }

    private static byte[] getBytes(InputStream instream) throws IOException {
        ByteArrayOutputStream out = null;
        try{
            out = new ByteArrayOutputStream();
            int bytesread = 0;
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while(-1 != (bytesread = instream.read(buffer))) {
                out.write(buffer, 0, bytesread);
            }
            out.flush();
            return out.toByteArray();
        }finally{
            if(out != null){
                try{
                    out.close();
                }catch(IOException e){
                    logger.warn("Stream could not be closed", e);
                }
            }
        }
    }

    /**
     * Builds an in-memory zip archive holding one entry with the given name; the result includes
     * zip headers, so even empty input yields a non-empty array.
     */
    public static byte[] zip( byte[] anInputByteArray, String aZipEntriyName ) throws IOException
    {
        // create zip entry
        ZipEntry aZipEntry = new ZipEntry( aZipEntriyName );

        // create a byte array outputstream
        ByteArrayOutputStream aByteArrayOS = new ByteArrayOutputStream();

        // create the zip stream
        ZipOutputStream aZIPOS = new ZipOutputStream( aByteArrayOS );

        // add the zip entry and write the input byte into to zip output stream
        aZIPOS.putNextEntry( aZipEntry );
        aZIPOS.write( anInputByteArray );
        aZIPOS.flush( );
        // Closing the zip stream writes the entry trailer and central directory; the byte array is
        // only a valid archive after this.
        aZIPOS.close( );
        aByteArrayOS.flush();
        aByteArrayOS.close();

        return aByteArrayOS.toByteArray( );
    }


}
