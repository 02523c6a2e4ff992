/*
 * Groups shared constants: an enum of canton language settings whose static valueOf maps each
 * constant to a lowercase key such as "all-fr".
 */
package ch.dorreno.elm.viewgen.ext;

public class Constants {
	
	public static enum CantonLanguageMapping {
		DE,
		FR,
		
		ALL_DE,
		ALL_FR,
		ALL_IT,
		ALL_EN;

		public static String valueOf(CantonLanguageMapping mapping) {
			switch(mapping) {
			case DE: return "de";
			case FR: return "fr";
			case ALL_DE: return "all-de";
			case ALL_FR: return "all-fr";
			case ALL_IT: return "all-it";
			case ALL_EN: return "all-en";
			}
			return "de";
		}
	}
	
	private Constants() {
	}
}
