<?xml version="1.0" encoding="UTF-8"?>
<!-- AhvFreeReport: the persons whose AHV salary has a part free of contributions (FreeIncome > 0), per AHV-AVS institution. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:import href="../ReportCommon.xsl"/>

	<xsl:variable name="reportTextsRtf">
		<t k="title" de="Personen mit AHV-freiem Lohn" fr="Personnes avec salaire exonéré AVS" it="Persone con salario esente AVS"/>
	</xsl:variable>

	<xsl:template name="report-title">
		<xsl:call-template name="t"><xsl:with-param name="k" select="'title'"/></xsl:call-template>
	</xsl:template>

	<xsl:template name="report-body">
		<xsl:call-template name="by-institution">
			<xsl:with-param name="inst" select="'AHV-AVS'"/>
			<xsl:with-param name="rows" select="$persons/*[local-name() = 'AHV-AVS-Salaries']/*[local-name() = 'AHV-AVS-Salary'][*[local-name() = 'FreeIncome'] &gt; 0]"/>
			<xsl:with-param name="a1" select="'FreeIncome'"/>
			<xsl:with-param name="a2" select="'AHV-AVS-Income'"/>
		</xsl:call-template>
	</xsl:template>

</xsl:stylesheet>
