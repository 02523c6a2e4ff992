<?xml version="1.0" encoding="UTF-8"?>
<!-- Salary certificate of 20200220 (its report is blocked in the code, which still loads this file):
	the 20130514 form. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="../../../20130514/reports/tax/TaxAccountingForm.xsl"/>
</xsl:stylesheet>
