/*
 * Mutable settings for one report run, filled by AbstractReportFacade from the command line and
 * read by AbstractReport while rendering. By default the language is DE, the background is
 * img/empty.png, there is no specimen and no UTF-8 enforcement, and the filename, temp directory
 * and viewer are null.
 */
package ch.dorreno.elm.viewgen.shared;

public class ReportInfo {

	public String getOutputFilename() {
		return outputFilename;
	}

	public void setOutputFilename(String outputFilename) {
		this.outputFilename = outputFilename;
	}

	public String getTempDirectory() {
		return tempDirectory;
	}

	public void setTempDirectory(String tempDirectory) {
		this.tempDirectory = tempDirectory;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}
	
	public String getViewer() {
		return viewer;
	}

	public void setViewer(String viewer) {
		this.viewer = viewer;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}	
	
	
	public boolean isHasSpecimen() {
		return hasSpecimen;
	}

	public void setHasSpecimen(boolean hasSpecimen) {
		this.hasSpecimen = hasSpecimen;
	}
	
	public boolean isEnforceUtf8() {
		return enforceUtf8;
	}

	public void setEnforceUtf8(boolean enforceUtf8) {
		this.enforceUtf8 = enforceUtf8;
	}

	private String outputFilename = null;
	private String tempDirectory = null;
	private Language language = Language.DE;
	/**
	 * Null means the file is not shown after writing; an empty string means it is shown with a
	 * null viewer passed to showFile.
	 */
	private String viewer = null;
	/**
	 * AbstractReport replaces this with the specimen or the empty image before each render.
	 */
	private String backgroundImage = "img/empty.png";
	private boolean hasSpecimen;
	private boolean enforceUtf8 = false;
	
	/**
	 * Copies field by field into a new plain ReportInfo, even when called on a subclass; the
	 * fields are strings, an enum or booleans, so the copy shares no mutable state.
	 */
	public ReportInfo clone() {
		ReportInfo result = new ReportInfo();
		
		result.setOutputFilename(this.outputFilename);
		result.setTempDirectory(this.tempDirectory);
		result.setLanguage(this.language);
		result.setViewer(this.viewer);
		result.setBackgroundImage(this.backgroundImage);
		result.setHasSpecimen(this.hasSpecimen);
		result.setEnforceUtf8(this.enforceUtf8);
		
		return result;
	}

	public void debugOutput() {
		System.out.println("***** ReportInfo *****");
		System.out.println("outputFilename: " + this.outputFilename);
		System.out.println("tempDirectory: " + this.tempDirectory);
		System.out.println("language: " + this.language);
		System.out.println("viewer: " + this.viewer);
		System.out.println("backgroundImage: " + this.backgroundImage);
		System.out.println("hasSpecimen: " + this.hasSpecimen);
		System.out.println("enforceUtf8: " + this.enforceUtf8);
	}
}
