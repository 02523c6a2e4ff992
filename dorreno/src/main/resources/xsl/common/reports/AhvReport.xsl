<?xml version="1.0" encoding="UTF-8"?>
<!-- AhvReport: per AHV-AVS institution the AHV and ALV salaries of each person and period, with totals. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:import href="../ReportCommon.xsl"/>

	<xsl:variable name="reportTextsRtf">
		<t k="title" de="AHV-Lohnliste" fr="Liste des salaires AVS" it="Elenco dei salari AVS"/>
	</xsl:variable>

	<xsl:template name="report-title">
		<xsl:call-template name="t"><xsl:with-param name="k" select="'title'"/></xsl:call-template>
	</xsl:template>

	<xsl:template name="report-body">
		<xsl:call-template name="by-institution">
			<xsl:with-param name="inst" select="'AHV-AVS'"/>
			<xsl:with-param name="rows" select="$persons/*[local-name() = 'AHV-AVS-Salaries']/*[local-name() = 'AHV-AVS-Salary']"/>
			<xsl:with-param name="a1" select="'AHV-AVS-Income'"/>
			<xsl:with-param name="a2" select="'ALV-AC-Income'"/>
		</xsl:call-template>
	</xsl:template>

</xsl:stylesheet>
