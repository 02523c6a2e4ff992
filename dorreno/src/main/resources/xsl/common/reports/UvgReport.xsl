<?xml version="1.0" encoding="UTF-8"?>
<!-- UvgReport: per UVG-LAA institution the UVG salaries (accident insurance) of each person and period, with code and totals. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:import href="../ReportCommon.xsl"/>

	<xsl:variable name="reportTextsRtf">
		<t k="title" de="UVG-Lohnliste" fr="Liste des salaires LAA" it="Elenco dei salari LAINF"/>
	</xsl:variable>

	<xsl:template name="report-title">
		<xsl:call-template name="t"><xsl:with-param name="k" select="'title'"/></xsl:call-template>
	</xsl:template>

	<xsl:template name="report-body">
		<xsl:call-template name="by-institution">
			<xsl:with-param name="inst" select="'UVG-LAA'"/>
			<xsl:with-param name="rows" select="$persons/*[local-name() = 'UVG-LAA-Salaries']/*[local-name() = 'UVG-LAA-Salary']"/>
			<xsl:with-param name="a1" select="'UVG-LAA-Income'"/>
			<xsl:with-param name="code" select="'UVG-LAA-Code'"/>
		</xsl:call-template>
	</xsl:template>

</xsl:stylesheet>
