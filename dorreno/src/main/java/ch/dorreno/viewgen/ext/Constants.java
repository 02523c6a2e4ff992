/*
 * Holds string names of reports, tools and logger settings, plus a few XSL stylesheet paths, as
 * public constants, and maps canton language codes to an enum. The class cannot be instantiated.
 * CantonLanguageMapping converts between its lower-case codes and enum values; unknown or null
 * codes fall back to DE.
 */
package ch.dorreno.viewgen.ext;

public final class Constants {

    public static final String TAX_ACCOUNTING_REPORT = "TaxAccountingReport";
    public static final String FAK_REPORT = "FakReport";
    public static final String FAK_DETAILED_REPORT = "FakDetailedReport";
    public static final String AHV_REPORT = "AhvReport";
    public static final String AHV_FREE_REPORT = "AhvFreeReport";
    public static final String DOC_INFO_REPORT = "DocInfoReport";
    public static final String BARCODE = "Barcode";
    public static final String KTG_REPORT = "KtgReport";
    public static final String PLAUSIBILITY_REPORT = "PlausibilityReport";
    public static final String STATISTIC_REPORT = "StatisticReport";
    public static final String UVG_REPORT = "UvgReport";
    public static final String UVGZ_REPORT = "UvgzReport";
    public static final String VALIDATOR = "Validator";
    public static final String ANONYMIZER = "Anonymizer";
    public static final String AHV_PROOF_OF_INSURANCE_REPORT = "AhvProofOfInsuranceReport";
    public static final String QST_REPORT = "QstReport";
    public static final String QSTRESULT_REPORT = "QstResultReport";
    public static final String ORD_REPORT = "ORDReport";
    public static final String ORD_BARCODE = "ORDBarcode";

    public enum CantonLanguageMapping {
        DE("de"),
        FR("fr"),
        ALL_DE("all-de"),
        ALL_FR("all-fr"),
        ALL_IT("all-it"),
        ALL_EN("all-en");

        private final String value;
        CantonLanguageMapping(String value) {
            this.value = value;
        }

        /**
         * Static overload with an enum argument, separate from the built-in valueOf(String); a
         * null argument throws NullPointerException.
         */
        public static String valueOf(CantonLanguageMapping clm){
            return clm.toValue();
        }

        /**
         * Matching ignores case, so "ALL-FR" returns ALL_FR, while "it" and null both return DE.
         */
        public static CantonLanguageMapping fromValue(String value) {
            if(value != null){
                for (CantonLanguageMapping cantonLanguageMapping : CantonLanguageMapping.values()) {
                    if (cantonLanguageMapping.value.toLowerCase().equals(value.toLowerCase())) {
                        return cantonLanguageMapping;
                    }
                }
            }
            // if not found return DE as default.
            return DE;
        }

        public String toValue() {
            return value;
        }
    }

    /**
     * Private so that only the static members are used.
     */
    private Constants() {
    }

    public static final String LOGGER_CONFIG_NAME = "LoggerConfigName";
    public static final String LOGGER_APPENDER_NAME = "LoggerAppenderName";

    public static final String VIEWGEN_LOG = "viewgen.log";
    public static final String MEINZIEL_LOG = "meinZiel.log";

    /**
     * Paths differ only by the dated folder, so the folder name selects which stylesheet set is
     * loaded.
     */
    public static final String TAXACCOUNTING_BCDTRANS_20130514 = "xsl/20130514/reports/tax/TaxAccountingBcdTrans.xsl";
    public static final String TAXACCOUNTING_BCDTRANS_20200220 = "xsl/20200220/reports/tax/TaxAccountingBcdTrans.xsl";
    public static final String OWNERSHIPRIGHTDETAIL_BCDTRANS_20200220 = "xsl/20200220/reports/tax/OwnershipRightDetailBcdTrans.xsl";
}
