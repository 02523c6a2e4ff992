/*
 * Points the base DocView at the NS20130514 stylesheet and the SalaryDeclarationServiceTypes
 * schema, both held as relative paths in private constants.
 */
package ch.dorreno.viewgen.plugins._20130514;

public class DocView extends ch.dorreno.viewgen.plugins.base.DocView {
    private static final String xsl = "xsl/20130514/DocView.xsl";
    private static final String schema = "schemas/20130514/SalaryDeclarationServiceTypes.xsd";
    
    @Override
    public String getStylesheet() {
        return xsl;
    }
    
    @Override
    public String getSchema() {
        return schema;
    }
}
