<?xml version="1.0" encoding="UTF-8"?>
<!-- KtgReport: per KTG-AMC institution the KTG salaries (daily sickness allowance) of each person and period, with code and totals. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:import href="../ReportCommon.xsl"/>

	<xsl:variable name="reportTextsRtf">
		<t k="title" de="KTG-Lohnliste" fr="Liste des salaires AMC" it="Elenco dei salari IGM"/>
	</xsl:variable>

	<xsl:template name="report-title">
		<xsl:call-template name="t"><xsl:with-param name="k" select="'title'"/></xsl:call-template>
	</xsl:template>

	<xsl:template name="report-body">
		<xsl:call-template name="by-institution">
			<xsl:with-param name="inst" select="'KTG-AMC'"/>
			<xsl:with-param name="rows" select="$persons/*[local-name() = 'KTG-AMC-Salaries']/*[local-name() = 'KTG-AMC-Salary']"/>
			<xsl:with-param name="a1" select="'KTG-AMC-Income'"/>
			<xsl:with-param name="code" select="'KTG-AMC-Code'"/>
		</xsl:call-template>
	</xsl:template>

</xsl:stylesheet>
