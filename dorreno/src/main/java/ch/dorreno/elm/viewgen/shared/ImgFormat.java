/*
 * Image formats with lower-case names from toString and lenient parsing from text.
 */
package ch.dorreno.elm.viewgen.shared;

public enum ImgFormat {
		BMP("bmp"), GIF("gif"), JPEG("jpeg"), PNG("png"), TIFF("tiff");

		private final String value;

		private ImgFormat(String value) {
	        this.value = value;
	    }
		
		/**
		 * Gives the same lower-case text the constant was built with, so JPEG gives "jpeg".
		 */
		@Override public String toString() {
	        switch (this) {
	            case BMP:  return "bmp";
	            case GIF:  return "gif";
	            case JPEG: return "jpeg";
	            case PNG:  return "png";
	            case TIFF: return "tiff";
	            default:   return "";
	        }
	    }	
		
		/**
		 * Lower-cases the text first; valueOf matches constant names exactly, so the lowered text
		 * is resolved by the switch, which also accepts "jpg" as JPEG. Unknown text falls back to
		 * PNG, so "JPG" gives JPEG and "webp" gives PNG; a null argument throws
		 * NullPointerException.
		 */
		public static ImgFormat toImgFormat(String imgStr) {
			ImgFormat imageFormat = ImgFormat.PNG;
			
			String imageStr = imgStr.toLowerCase();
			
			try {
				imageFormat = ImgFormat.valueOf(imageStr);
			} catch (Exception e) {
				switch (imageStr) {
				case "bmp":
					imageFormat = ImgFormat.BMP;
					break;
				case "gif":
					imageFormat = ImgFormat.GIF;
					break;
				case "jpeg":
				case "jpg":
					imageFormat = ImgFormat.JPEG;
					break;
				case "png":
					imageFormat = ImgFormat.PNG;
					break;
				case "tiff":
					imageFormat = ImgFormat.TIFF;
					break;
				default:
					break;
				}			
			}
			
			return imageFormat;
		}
	}
