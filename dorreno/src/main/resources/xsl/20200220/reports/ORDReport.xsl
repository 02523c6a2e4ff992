<?xml version="1.0" encoding="UTF-8"?>
<!-- ORDReport (20200220): per person the ownership right details (FormularA, B, C of each OwnershipRightDetail) with their values and totals. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:import href="../../common/ReportCommon.xsl"/>

	<xsl:variable name="reportTextsRtf">
		<t k="title" de="Mitarbeiterbeteiligungen" fr="Participations de collaborateur" it="Partecipazioni di collaboratore"/>
		<t k="Value" de="Wert" fr="Valeur" it="Valore"/>
	</xsl:variable>

	<xsl:template name="report-title">
		<xsl:call-template name="t"><xsl:with-param name="k" select="'title'"/></xsl:call-template>
	</xsl:template>

	<xsl:template name="report-body">
		<xsl:call-template name="salary-table">
			<xsl:with-param name="rows" select="$persons/*[local-name() = 'TaxSalaries']/*[local-name() = 'OwnershipRightDetail']/*"/>
			<xsl:with-param name="a1" select="'Value'"/>
		</xsl:call-template>
	</xsl:template>

</xsl:stylesheet>
