package ch.dorreno.viewgen.shared;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the image files that barcode generation writes (the ImgFormat extensions and jpg).
 */
public class ImageFileFilter implements FileFilter {

	public boolean accept(File file) {
		String name = file.getName().toLowerCase();
		if (!file.isFile() || name.lastIndexOf('.') < 0) {
			return false;
		}
		String extension = name.substring(name.lastIndexOf('.') + 1);
		return "jpg".equals(extension) || ImgFormat.toImgFormat(extension).toString().equals(extension);
	}
}
