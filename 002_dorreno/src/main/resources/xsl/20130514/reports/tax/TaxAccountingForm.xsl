<?xml version="1.0" encoding="UTF-8"?>
<!-- Salary certificate of this version: the shared module; the data files given by bare name lie beside this file. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="../../../common/reports/tax/TaxAccountingForm.xsl"/>
	<xsl:variable name="cantonMap" select="document($cantonLangFile)"/>
	<xsl:variable name="remarks" select="document($standardRemarksFile)"/>
	<xsl:variable name="labels" select="document($labelTexteFile)"/>
</xsl:stylesheet>
