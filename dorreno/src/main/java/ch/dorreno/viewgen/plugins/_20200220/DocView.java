/*
 * Points the base document view at the NS20200220 stylesheet and schema, both given as fixed
 * relative paths.
 */
package ch.dorreno.viewgen.plugins._20200220;

public class DocView extends ch.dorreno.viewgen.plugins.base.DocView{
	private static final String xsl = "xsl/20200220/DocView.xsl";
	private static final String schema = "schemas/20200220/SalaryDeclarationServiceTypes.xsd";

	@Override
	public String getStylesheet() {
		return xsl;
	}
	
	@Override
	public String getSchema() {
		return schema;
	}
}
