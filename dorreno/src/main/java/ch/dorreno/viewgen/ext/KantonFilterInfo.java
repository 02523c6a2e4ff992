/*
 * Carries four string fields set one by one through setters. Each starts as an empty string, so
 * getters return "" until set. The setters accept null and store it as given.
 */
package ch.dorreno.viewgen.ext;

public class KantonFilterInfo {
    private String institutionIDRef = "";
    private String domain = "";
    private String insuranceID = "";
    private String customerIdentity = "";

    public String getInstitutionIDRef() {
        return institutionIDRef;
    }

    public void setInstitutionIDRef(String institutionIDRef) {
        this.institutionIDRef = institutionIDRef;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getInsuranceID() {
        return insuranceID;
    }

    public void setInsuranceID(String insuranceID) {
        this.insuranceID = insuranceID;
    }

    public String getCustomerIdentity(){
        return customerIdentity;
    }

    public void setCustomerIdentity(String customerIdentity){
        this.customerIdentity = customerIdentity;
    }
}
