/*
 * Reuses the 20051002 DocView logic but has getStylesheet and getSchema return the 20130514
 * DocView stylesheet and SalaryDeclarationServiceTypes schema paths.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

public class DocView extends ch.dorreno.elm.viewgen.plugins._20051002.DocView {

	public String getStylesheet() {
		return xsl;
	}

	public String getSchema() {
		return schema;
	}
	

	private static final String xsl = "xsl/20130514/DocView.xsl";
	private static final String schema = "schemas/20130514/SalaryDeclarationServiceTypes.xsd";
}
