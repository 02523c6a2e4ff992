<?xml version="1.0" encoding="UTF-8"?>
<!-- FakDetailedReport: per FAK-CAF institution and canton the FAK salary of each person and period, with totals. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:import href="FakReport.xsl"/>

	<xsl:variable name="reportTextsRtf">
		<t k="title" de="FAK-Lohnliste detailliert" fr="Liste détaillée des salaires CAF" it="Elenco dettagliato dei salari CAF"/>
	</xsl:variable>

	<xsl:template name="section-body">
		<xsl:param name="rows"/>
		<xsl:param name="a1"/>
		<xsl:if test="not($rows)"><xsl:call-template name="no-data"/></xsl:if>
		<xsl:for-each select="$rows[generate-id() = generate-id(key('fakCanton', concat(@institutionIDRef, '|', *[local-name() = 'CantonID']))[1])]">
			<xsl:sort select="*[local-name() = 'CantonID']"/>
			<fo:block font-weight="bold" space-before="2mm" keep-with-next="always">
				<xsl:call-template name="t"><xsl:with-param name="k" select="'canton'"/></xsl:call-template>
				<xsl:value-of select="concat(' ', *[local-name() = 'CantonID'])"/>
			</fo:block>
			<xsl:call-template name="salary-table">
				<xsl:with-param name="rows" select="key('fakCanton', concat(@institutionIDRef, '|', *[local-name() = 'CantonID']))"/>
				<xsl:with-param name="a1" select="$a1"/>
			</xsl:call-template>
		</xsl:for-each>
		<xsl:if test="$rows">
			<fo:block font-weight="bold" space-before="2mm">
				<xsl:call-template name="t"><xsl:with-param name="k" select="'total'"/></xsl:call-template>
				<xsl:text> </xsl:text>
				<xsl:call-template name="t"><xsl:with-param name="k" select="$a1"/></xsl:call-template>
				<xsl:text>: </xsl:text>
				<xsl:call-template name="amount"><xsl:with-param name="v" select="sum($rows/*[local-name() = $a1])"/></xsl:call-template>
				<xsl:text> (</xsl:text>
				<xsl:call-template name="t"><xsl:with-param name="k" select="'persons'"/></xsl:call-template>
				<xsl:value-of select="concat(': ', count($rows/ancestor::*[local-name() = 'Person']), ')')"/>
			</fo:block>
		</xsl:if>
	</xsl:template>

</xsl:stylesheet>
