package ch.dorreno.viewgen.shared;

/**
 * Stores/encapsulates all necessary information needed for
 * generating a full report. 
 * 
 */
public class ReportInfo {
    
    /**
     * @return the outputFilename
     */
    public String getOutputFilename() {
        return outputFilename;
    }
    /**
     * @param outputFilename the outputFilename to set
     */
    public void setOutputFilename(String outputFilename) {
        this.outputFilename = outputFilename;
    }
    /**
     * @return the tempDirectory
     */
    public String getTempDirectory() {
        return tempDirectory;
    }
    /**
     * @param tempDirectory the tempDirectory to set
     */
    public void setTempDirectory(String tempDirectory) {
        this.tempDirectory = tempDirectory;
    }
    /**
     * @return the language
     */
    public Language getLanguage() {
        return language;
    }
    /**
     * @param language the language to set
     */
    public void setLanguage(Language language) {
        this.language = language;
    }
    /**
     * @return the viewer
     */
    public String getViewer() {
        return viewer;
    }
    /**
     * @param viewer the viewer to set
     */
    public void setViewer(String viewer) {
        this.viewer = viewer;
    }
    /**
     * @return the backgroundImage
     */
    public String getBackgroundImage() {
        return backgroundImage;
    }
    /**
     * @param backgroundImage the backgroundImage to set
     */
    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
    /**
     * @return the specimen flag
     */
    public boolean isHasSpecimen() {
        return hasSpecimen;
    }
    /**
     * @param hasSpecimen the specimen flag to set
     */
    public void setHasSpecimen(boolean hasSpecimen) {
        this.hasSpecimen = hasSpecimen;
    }
    
    /**
     * @return the enforceUtf8
     */
    public boolean isEnforceUtf8() {
        return enforceUtf8;
    }
    /**
     * @param enforceUtf8 the enforceUtf8 to set
     */
    public void setEnforceUtf8(boolean enforceUtf8) {
        this.enforceUtf8 = enforceUtf8;
    }



    /**
     * Output filename and temp directory stay null until the facade sets them; generateAsFile
     * needs both.
     */
    private String outputFilename = null; 
    private String tempDirectory = null;
    /**
     * German is the language used when no language option is given.
     */
    private Language language = Language.DE;
    /**
     * Viewer meanings: null means do not open the file, an empty string means the default program,
     * any other value is a command.
     */
    private String viewer = null;
    /**
     * getBaseArgumentList always replaces this with either the draft image or the empty image.
     */
    private String backgroundImage = "img/empty.png";
    private boolean hasSpecimen;
    private boolean enforceUtf8 = false;
    
    @Override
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
    
    /**
     * Writes to standard output, not to the logger.
     */
    public void debugOutput() {
        System.out.println("***** ReportInfo *****");
        System.out.println("outputFilename: "+this.outputFilename);
        System.out.println("tempDirectory: "+this.tempDirectory);
        System.out.println("language: "+this.language);
        System.out.println("viewer: "+this.viewer);
        System.out.println("backgroundImage: "+this.backgroundImage);
        System.out.println("hasSpecimen: "+this.hasSpecimen);
        System.out.println("enforceUtf8: "+this.enforceUtf8);
    }
}
