<?xml version="1.0" encoding="UTF-8"?>
<!-- Barcode payload of this version: the shared module, which matches elements by local name. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="../../../common/reports/tax/TaxAccountingBcdTrans.xsl"/>
</xsl:stylesheet>
