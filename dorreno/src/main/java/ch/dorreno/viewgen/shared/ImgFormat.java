/*
 * Names five image formats, each of which prints as its lowercase name.
 */
package ch.dorreno.viewgen.shared;

public enum ImgFormat {
	BMP("bmp"),
	GIF("gif"),
	JPEG("jpeg"),
	PNG("png"),
	TIFF("tiff");
	 
	private final String value;
	 
	ImgFormat(String value) {
			        this.value = value;
	}

	@Override
	public String toString() {
		switch(this) {
			case BMP: return "bmp";
			case GIF: return "gif";
			case JPEG: return "jpeg";
			case PNG: return "png";
			case TIFF: return "tiff";
			default: return "";
		}
	}
	
	/**
	 * Lowercases the input before matching, so "JPG" becomes "jpg" and maps to JPEG, while an
	 * unknown name such as "svg" leaves the PNG default; a null input throws NullPointerException
	 * before the try.
	 */
	public static ImgFormat toImgFormat(String imgStr) {
        String imageStr = imgStr.toLowerCase();
        ImgFormat imageFormat = ImgFormat.PNG;
		try {
			imageFormat = ImgFormat.valueOf(imageStr);
		} catch(Exception e) {
			switch(imageStr) {
				case "bmp": imageFormat = ImgFormat.BMP; break;
				case "gif": imageFormat = ImgFormat.GIF; break;
				case "jpeg": case "jpg": imageFormat = ImgFormat.JPEG; break;
				case "png": imageFormat = ImgFormat.PNG; break;
				case "tiff": imageFormat = ImgFormat.TIFF; break;
				default: break;
			}
		}
		return imageFormat;
	}
	
}
