<?xml version="1.0" encoding="UTF-8"?>
<!-- Salary certificate of this version: the shared module, beside which the data files lie. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="../../../common/reports/tax/TaxAccountingForm.xsl"/>
</xsl:stylesheet>
