/*
 * Turns text or bytes into a PDF417 barcode image file. The text path zips the UTF-8 text into a
 * one-entry archive named "txab", and callers can first check that the archive is at most
 * MAXBYTELEN bytes. The zipped bytes are wrapped in a BarcodeSymbol, which puts a 10-byte header
 * in front. A fresh Barcode instance then encodes the result with its own PDF417 encoder, copies
 * it into an RGB image capped at MAXIMAGEHEIGHT pixels, and writes it in the format named by the
 * destination's file extension.
 */
package ch.dorreno.elm.viewgen.ext;

import com.lowagie.text.pdf.BarcodePDF417;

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
	private final static Logger logger = Logger.getLogger(Barcode.class);
	/**
	 * Upper bound in bytes for the zipped payload, used by zipAndCheckSize and
	 * fitsInBarcodePDF417.
	 */
	private final static int MAXBYTELEN = 1090;
	private final static String zipEntyName = "txab";
	/**
	 * Pixel height above which asBufferedImage squashes the image vertically while keeping its
	 * width.
	 */
	private final static int MAXIMAGEHEIGHT = 170;
	/**
	 * Each static build creates a new Barcode, so this encoder is never shared; createImage sets
	 * all of its options again on every call.
	 */
	private BarcodePDF417 pdf417 = new BarcodePDF417();

	/**
	 * Returns the zip only when it is non-empty and at most 1090 bytes; an oversized archive, or
	 * any exception while encoding or zipping, yields null.
	 */
	public static byte[] zipAndCheckSize(String data) {
		try {
			byte[] dataZip = zip(data.getBytes("UTF-8"), zipEntyName);
			logger.debug("Zip size: " + dataZip.length);
			if (dataZip.length > 0) {
				if (dataZip.length <= MAXBYTELEN) {
					return dataZip;
				}
			}
		} catch (Exception e) {
			logger.error("zip creation failed");
		}
		return null;
	}

	/**
	 * Returns 0 when zipAndCheckSize gives null, so 0 also stands for "too large" or "failed".
	 */
	public static int checkBarcodeImageSize(String data) {
		byte[] dataZip = zipAndCheckSize(data);

		if (dataZip != null) {
			return dataZip.length;
		}

		return 0;
	}

	public static boolean fitsInBarcodePDF417(String data) {
		int size = checkBarcodeImageSize(data);
		logger.debug("Zipped barcode data size:" + size);

		// True only for a zipped length from 1 to 1090 bytes.
		if (size > 0 && size <= MAXBYTELEN) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Zips without the size check, so an archive over MAXBYTELEN still goes on to the encoder.
	 */
	public static void buildBarcodeImage(String data, String dest) {

		try {
			byte[] dataZip = zip(data.getBytes("UTF-8"), zipEntyName);
			buildBarcodeImage(dataZip, dest);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't build barcode Image " + dest, e);
		}
	}

	public static void buildBarcodeImage(byte[] data, String dest) {

		// The format is the text after the last dot, so "out/code.png" gives "png"; a path with no
		// dot uses the whole path.
		String type = dest.substring(dest.lastIndexOf(".") + 1, dest.length());
		logger.info("txab/ bytes:" + data.length + "/ dest:" + dest);
		try {
			Barcode aBarcode = new Barcode();

			// Marks the data as symbol 1 of 1, with compression tag 'z'.
			BarcodeSymbol symbol = new BarcodeSymbol(data, 'z');
			aBarcode.makeImage(new ByteArrayInputStream(symbol.getData()), dest, type);
			logger.info("Build Barcode Image finished");
		} catch (Exception e) {
			throw new RuntimeException("Couldn't build barcode Image " + dest, e);
		}

	}

	/**
	 * Writes the data as symbol "part" of 2 (the same data in each of the two images).
	 */
	public static void buildBarcodeImage(byte[] data, String dest, int part, Logger aLogger) {
		String type = dest.substring(dest.lastIndexOf(".") + 1, dest.length());
		aLogger.info("txab/ bytes:" + data.length + "/ dest:" + dest);
		try {
			// The header records the part as one of 2; each call makes its own time-based
			// BarcodeID.
			BarcodeSymbol symbol = new BarcodeSymbol(data, 0, data.length, new BarcodeID(), part, 2, 'z');
			new Barcode().makeImage(new ByteArrayInputStream(symbol.getData()), dest, type);
		} catch (Exception e) {
			throw new RuntimeException("Couldn't build barcode Image " + dest, e);
		}
	}

	protected void makeImage(ByteArrayInputStream data, String out, String type) throws IOException, InterruptedException {
		FileOutputStream fileOutputStream = new FileOutputStream(out);

		try {
			Image image = createImage(data);
			BufferedImage bufferedimage = asBufferedImage(image);
			// Only names ending in "jpeg" take this path; "jpg" goes through ImageIO.write below.
			if (type.endsWith("jpeg")) {

				try (FileImageOutputStream fileImageOutputStream = new FileImageOutputStream(new File(out))) {

					Iterator iter = ImageIO.getImageWritersByFormatName("jpeg");
					ImageWriter writer = (ImageWriter) iter.next();
					ImageWriteParam iwp = writer.getDefaultWriteParam();
					iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);

					// The int 1 becomes quality 1.0f, the top of ImageIO's 0–1 scale; the clamp
					// leaves it unchanged.
					int quality = 1;
					quality = Math.max(0, Math.min(quality, 100));
					iwp.setCompressionQuality(quality);

					writer.setOutput(fileImageOutputStream);
					IIOImage ioImage = new IIOImage(bufferedimage, null, null);
					writer.write(null, ioImage, iwp);
					writer.dispose();
				}
			} else if (!ImageIO.write(bufferedimage, type, fileOutputStream)) {
				throw new IOException("No image writer for " + type);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			// The stream is closed even when encoding fails; a failure to close is only logged, so
			// the original exception is kept.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					logger.warn("File could not be closed", e);
				}
			}

		}
	}

	private Image createImage(InputStream instream) throws IOException {
		// Forces binary encoding, fixed columns and the explicit error level set below.
		pdf417.setOptions(BarcodePDF417.PDF417_FORCE_BINARY | BarcodePDF417.PDF417_USE_ERROR_LEVEL | BarcodePDF417.PDF417_FIXED_COLUMNS);
		pdf417.setLenCodewords(924); // max bytes
		pdf417.setAspectRatio(1.2f);
		pdf417.setCodeColumns(15); // if this is changed, aspect must be
									// changed manualy
		pdf417.setYHeight(3f);
		pdf417.setErrorLevel(2);
		pdf417.setText(getBytes(instream));

		return pdf417.createAwtImage(Color.BLACK, Color.white);
	}

	private static BufferedImage asBufferedImage(Image image) throws InterruptedException {
		// Blocks until the AWT image is fully produced, so that getWidth and getHeight return real
		// sizes instead of -1.
		MediaTracker mediaTracker = new MediaTracker(new Container());
		mediaTracker.addImage(image, 0);
		mediaTracker.waitForID(0);
		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);
		logger.debug("Image size: width: " + imageWidth + " height " + imageHeight);
		// For example, a 300×200 image becomes 300×170.
		if (imageHeight > MAXIMAGEHEIGHT) {
			imageHeight = MAXIMAGEHEIGHT;
			image = image.getScaledInstance(imageWidth, imageHeight, Image.SCALE_DEFAULT);

		}
		// Redraws the (possibly scaled) image onto a new RGB canvas of the final size.
		BufferedImage thumbImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D = thumbImage.createGraphics();
		graphics2D.drawImage(image, 0, 0, imageWidth, imageHeight, null);
		return thumbImage;
	}

	private static byte[] getBytes(InputStream instream) throws IOException {

		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();

			byte[] buffer = new byte[4096];
			int bytesread = 0;

			// Copies 4096-byte chunks until read returns -1 at end of stream.
			while ((-1) != (bytesread = instream.read(buffer))) {
				out.write(buffer, 0, bytesread);
			}
			out.flush();
			return out.toByteArray();
		} catch (IOException e) {
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					logger.warn("Stream could not be closed", e);
				}
			}
		}
	}

	private static byte[] zip(byte[] anInputByteArray, String aZipEntriyName) throws IOException {
		ZipEntry aZipEntry = new ZipEntry(aZipEntriyName);

		ByteArrayOutputStream aByteArrayOS = new ByteArrayOutputStream();
		ZipOutputStream aZIPOS = new ZipOutputStream(aByteArrayOS);
		aZIPOS.putNextEntry(aZipEntry);
		aZIPOS.write(anInputByteArray);
		aZIPOS.flush();
		// Closing finishes the entry and writes the archive's closing records, so the bytes
		// returned below form a complete zip.
		aZIPOS.close();
		aByteArrayOS.flush();
		aByteArrayOS.close();

		return aByteArrayOS.toByteArray();
	}
}
