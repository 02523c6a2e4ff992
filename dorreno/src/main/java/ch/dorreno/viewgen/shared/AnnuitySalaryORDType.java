/*
 * Holds three per-employee counters for annuities, salaries and ORDs, each starting at zero;
 * callers either set a count outright or add one at a time with the increase methods.
 */
package ch.dorreno.viewgen.shared;

/**
 * This class is used to register for each Employee, how many annuities, salaries
 * or ORDS were declared.
 *
 */
public class AnnuitySalaryORDType {
    
    private int numberOfAnnuities = 0;
    private int numberOfSalaries  = 0;
    private int numberOfORDs      = 0;
    
    public int getNumberOfAnnuities() {
        return numberOfAnnuities;
    }
    public void setNumberOfAnnuities(int numberOfAnnuities) {
        this.numberOfAnnuities = numberOfAnnuities;
    }
    public int getNumberOfSalaries() {
        return numberOfSalaries;
    }
    public void setNumberOfSalaries(int numberOfSalaries) {
        this.numberOfSalaries = numberOfSalaries;
    }
    public int getNumberOfORDs() {
        return numberOfORDs;
    }
    public void setNumberOfORDs(int numberOfORDs) {
        this.numberOfORDs = numberOfORDs;
    }
    
    /**
     * Adds one with no upper bound check, so past Integer.MAX_VALUE the count wraps to a negative
     * value.
     */
    public void increaseNbOfAnnuities() {
        numberOfAnnuities++;
    }
    public void increaseNbOfSalaries() {
        numberOfSalaries++;
    }
    public void increaseNbOfORDs() {
        numberOfORDs++;
    }
}
