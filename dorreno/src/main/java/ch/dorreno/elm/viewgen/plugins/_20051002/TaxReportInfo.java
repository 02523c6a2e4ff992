/*
 * Holds the settings of a tax report as a mutable bean built on ReportInfo: an index range, an
 * alignment, a canton language mapping, three flags and a canton filter. Each has a plain getter
 * and setter, and debugOutput prints them after the inherited settings.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.ext.Constants;
import ch.dorreno.elm.viewgen.shared.Alignment;
import ch.dorreno.elm.viewgen.shared.ReportInfo;

public class TaxReportInfo extends ReportInfo {
    /**
     * Neither index is checked here, so no setter enforces that startIndex stays at or below
     * endIndex.
     */
    private int startIndex = 1;
    private int endIndex = -1;
    private Alignment alignment = Alignment.RIGHT;
    /**
     * Starts as the DE mapping from Constants until a caller sets another.
     */
    private Constants.CantonLanguageMapping clm = Constants.CantonLanguageMapping.DE;
    private boolean summaryPage = false;
    private boolean verbose = false;
    private boolean labelTxt_it = true;
    /**
     * Starts as an empty string, not null, so getCantonOnly returns a non-null value unless a
     * caller passes null to setCantonOnly.
     */
    private String cantonOnly = "";
    
    public int getStartIndex() {
        return startIndex;
    }
    
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
    
    public int getEndIndex() {
        return endIndex;
    }
    
    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
    
    public Alignment getAlignment() {
        return alignment;
    }
    
    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }
    
    public Constants.CantonLanguageMapping getClm() {
        return clm;
    }
    
    public void setClm(Constants.CantonLanguageMapping clm) {
        this.clm = clm;
    }
    
    public boolean isSummaryPage() {
        return summaryPage;
    }
    
    public void setSummaryPage(boolean summaryPage) {
        this.summaryPage = summaryPage;
    }
    
    public boolean isVerbose() {
        return verbose;
    }
    
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

	public boolean isLabelTxt_it() {
		return labelTxt_it;
	}

	public void setLabelTxt_it(boolean labelTxt_it) {
		this.labelTxt_it = labelTxt_it;
	}
    
    public String getCantonOnly() {
		return cantonOnly;
	}

	public void setCantonOnly(String cantonOnly) {
		this.cantonOnly = cantonOnly;
	}

	@Override
    public void debugOutput() {
        // Calling the base class first prints the inherited fields before these, each on its own
        // line to standard output.
        super.debugOutput();
        System.out.println("startIndex: " + startIndex);
        System.out.println("endIndex: " + endIndex);
        System.out.println("alignment: " + alignment);
        System.out.println("clm: " + clm);
        System.out.println("summaryPage: " + summaryPage);
        System.out.println("verbose: " + verbose);
        System.out.println("labelTxt_it: " + labelTxt_it);
        System.out.println("cantonOnly: " + cantonOnly);
    }
}
