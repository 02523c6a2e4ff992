<?xml version="1.0" encoding="UTF-8"?>
<!-- UvgzReport: per UVGZ-LAAC institution the UVGZ salaries (supplementary accident insurance) of each person and period, with code and totals. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:import href="../ReportCommon.xsl"/>

	<xsl:variable name="reportTextsRtf">
		<t k="title" de="UVGZ-Lohnliste" fr="Liste des salaires LAAC" it="Elenco dei salari LAINF complementare"/>
	</xsl:variable>

	<xsl:template name="report-title">
		<xsl:call-template name="t"><xsl:with-param name="k" select="'title'"/></xsl:call-template>
	</xsl:template>

	<xsl:template name="report-body">
		<xsl:call-template name="by-institution">
			<xsl:with-param name="inst" select="'UVGZ-LAAC'"/>
			<xsl:with-param name="rows" select="$persons/*[local-name() = 'UVGZ-LAAC-Salaries']/*[local-name() = 'UVGZ-LAAC-Salary']"/>
			<xsl:with-param name="a1" select="'UVGZ-LAAC-Income'"/>
			<xsl:with-param name="code" select="'UVGZ-LAAC-Code'"/>
		</xsl:call-template>
	</xsl:template>

</xsl:stylesheet>
