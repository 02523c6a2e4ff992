/*
 * Holds three separately settable lists of barcode file names, grouped as annuity, salary and
 * ownership-right-detail barcodes. Each list starts empty rather than null. Getters return the
 * stored list itself, so callers can add to it in place, while setters replace the reference, null
 * included.
 */
package ch.dorreno.viewgen.ext;

import java.util.ArrayList;
import java.util.List;

public class BarcodeFileNames {
    private List<String> annuityBarcodes = new ArrayList<>();
    private List<String> salaryBarcodes = new ArrayList<>();
    private List<String> ownershipRightDetailsBarcodes = new ArrayList<>();


    public List<String> getAnnuityBarcodes() {
        return annuityBarcodes;
    }

    public void setAnnuityBarcodes(List<String> annuityBarcodes) {
        this.annuityBarcodes = annuityBarcodes;
    }

    public List<String> getSalaryBarcodes() {
        return salaryBarcodes;
    }

    public void setSalaryBarcodes(List<String> salaryBarcodes) {
        this.salaryBarcodes = salaryBarcodes;
    }

    public List<String> getOwnershipRightDetailsBarcodes() {
        return ownershipRightDetailsBarcodes;
    }

    public void setOwnershipRightDetailsBarcodes(List<String> ownershipRightDetailsBarcodes) {
        this.ownershipRightDetailsBarcodes = ownershipRightDetailsBarcodes;
    }
}
