/*
 * Holds the tax report settings on top of the barcode report info. TaxAccountingReportFacade fills
 * them from the command line and reads cantonOnly back for its canton check.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.viewgen.ext.Constants;
import ch.dorreno.viewgen.shared.Alignment;

public class TaxReportInfo extends BarcodeReportInfo {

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

	@Override
	public boolean isVerbose() {
		return verbose;
	}
	
	@Override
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

	/**
	 * Defaults apply whenever an option is absent: right alignment, DE mapping, both flags off,
	 * labelTxt_it on until the English switch clears it, and an empty cantonOnly meaning no canton
	 * filter.
	 */
	private Alignment alignment = Alignment.RIGHT;
	private Constants.CantonLanguageMapping clm = Constants.CantonLanguageMapping.DE;
	private boolean summaryPage = false;
	private boolean verbose = false;
	private boolean labelTxt_it = true;
	private String cantonOnly = "";
	
	/**
	 * Prints the base fields first, then these six, to standard output.
	 */
	@Override
	public void debugOutput() {
		super.debugOutput();

		System.out.println("alignment: " + alignment);
		System.out.println("clm: " + clm);
		System.out.println("summaryPage: " + summaryPage);
		System.out.println("verbose: " + verbose);
		System.out.println("labelTxt_it: " + labelTxt_it);
		System.out.println("cantonOnly: " + cantonOnly);		
	}
}
