/*
 * Keeps the inherited NS20051002 document view logic but points getStylesheet and getSchema at the
 * 20090803 XSL and XSD resource paths.
 */
package ch.dorreno.elm.viewgen.plugins._20090803;

public class DocView extends ch.dorreno.elm.viewgen.plugins._20051002.DocView {

	private static final String xsl = "xsl/20090803/DocView.xsl";

	private static final String schema = "schemas/20090803/SalaryDeclarationServiceTypes.xsd";

	@Override
	public String getStylesheet() {
		return xsl;
	}

	@Override
	public String getSchema() {
		return schema;
	}

}
