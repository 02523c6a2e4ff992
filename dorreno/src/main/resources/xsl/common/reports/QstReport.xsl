<?xml version="1.0" encoding="UTF-8"?>
<!--
	QstReport: per tax-at-source institution (canton, customer identity) the tax-at-source salaries of each
	person and period, with tariff code and totals. The code runs it once per institution on the document
	narrowed by qst/FilterQstInstID.xsl, so it normally sees one institution and that one's persons.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:import href="../ReportCommon.xsl"/>

	<xsl:variable name="reportTextsRtf">
		<t k="title" de="Quellensteuer-Abrechnung" fr="Décompte de l’impôt à la source" it="Conteggio dell’imposta alla fonte"/>
		<t k="institution" de="Institution" fr="Institution" it="Istituzione"/>
		<t k="TaxableEarning" de="Steuerbarer Lohn" fr="Salaire soumis" it="Salario soggetto"/>
		<t k="AscertainedTaxableEarning" de="Satzbest. Lohn" fr="Salaire déterm. le taux" it="Salario determ. l’aliquota"/>
		<t k="TaxAtSourceAmount" de="Quellensteuer" fr="Impôt à la source" it="Imposta alla fonte"/>
	</xsl:variable>

	<xsl:variable name="taxAtSource" select="$institutions[local-name() = 'TaxAtSource']"/>

	<xsl:template name="report-title">
		<xsl:call-template name="t"><xsl:with-param name="k" select="'title'"/></xsl:call-template>
		<xsl:if test="count($taxAtSource) = 1"><xsl:value-of select="concat(' ', $taxAtSource/*[local-name() = 'CantonID'])"/></xsl:if>
	</xsl:template>

	<xsl:template name="report-body">
		<xsl:variable name="rows" select="$persons/*[local-name() = 'TaxAtSourceSalaries']/*[local-name() = 'TaxAtSourceSalary']"/>
		<xsl:for-each select="$taxAtSource">
			<xsl:call-template name="heading">
				<xsl:with-param name="text">
					<xsl:call-template name="t"><xsl:with-param name="k" select="'canton'"/></xsl:call-template>
					<xsl:value-of select="concat(' ', *[local-name() = 'CantonID'], ' – ')"/>
					<xsl:call-template name="t"><xsl:with-param name="k" select="'customer'"/></xsl:call-template>
					<xsl:value-of select="concat(' ', *[local-name() = 'CustomerIdentity'], ' – ')"/>
					<xsl:call-template name="t"><xsl:with-param name="k" select="'institution'"/></xsl:call-template>
					<xsl:value-of select="concat(' ', substring(@institutionID, 2))"/>
				</xsl:with-param>
			</xsl:call-template>
			<xsl:call-template name="salary-table">
				<xsl:with-param name="rows" select="$rows[@institutionIDRef = current()/@institutionID]"/>
				<xsl:with-param name="code" select="'TaxAtSourceCode'"/>
				<xsl:with-param name="a1" select="'TaxableEarning'"/>
				<xsl:with-param name="a2" select="'AscertainedTaxableEarning'"/>
				<xsl:with-param name="a3" select="'TaxAtSourceAmount'"/>
			</xsl:call-template>
		</xsl:for-each>
		<xsl:if test="not($taxAtSource)"><xsl:call-template name="no-data"/></xsl:if>
	</xsl:template>

</xsl:stylesheet>
