<?xml version="1.0" encoding="UTF-8"?>
<!-- StatisticReport: the StatisticSalary data of each person, with totals; parameters logo-image (URL) and ELM-Version. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:import href="../ReportCommon.xsl"/>

	<xsl:param name="logo-image"/>
	<xsl:param name="ELM-Version"/>

	<xsl:variable name="reportTextsRtf">
		<t k="title" de="Lohnstatistik" fr="Statistique des salaires" it="Statistica dei salari"/>
		<t k="Position" de="Funktion" fr="Fonction" it="Funzione"/>
		<t k="WorkingTime" de="Pensum %" fr="Taux %" it="Grado %"/>
	</xsl:variable>

	<xsl:template name="report-title">
		<xsl:call-template name="t"><xsl:with-param name="k" select="'title'"/></xsl:call-template>
	</xsl:template>

	<xsl:template name="report-body">
		<xsl:variable name="rows" select="$persons/*[local-name() = 'StatisticSalary']"/>
		<fo:block text-align-last="justify" space-after="3mm">
			<xsl:value-of select="concat('ELM-Version ', $ELM-Version)"/>
			<fo:leader leader-pattern="space"/>
			<xsl:if test="string($logo-image)">
				<fo:external-graphic src="url('{$logo-image}')" content-height="12mm"/>
			</xsl:if>
		</fo:block>
		<xsl:choose>
			<xsl:when test="not($rows)"><xsl:call-template name="no-data"/></xsl:when>
			<xsl:otherwise>
				<fo:table table-layout="fixed" width="100%" font-size="8pt">
					<fo:table-column column-width="25mm"/>
					<fo:table-column column-width="proportional-column-width(1)"/>
					<fo:table-column column-width="20mm"/>
					<fo:table-column column-width="17mm"/>
					<fo:table-column column-width="36mm"/>
					<fo:table-column column-width="25mm"/>
					<fo:table-column column-width="14mm"/>
					<fo:table-column column-width="20mm"/>
					<fo:table-header>
						<fo:table-row>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'svas'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'name'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'birth'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'sex'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'period'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'Position'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'WorkingTime'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'GrossIncome'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
						</fo:table-row>
					</fo:table-header>
					<fo:table-body>
						<xsl:for-each select="$rows">
							<fo:table-row>
								<xsl:call-template name="person-cells"/>
								<fo:table-cell padding="1pt"><fo:block><xsl:value-of select="../*[local-name() = 'Particulars']/*[local-name() = 'Sex']"/></fo:block></fo:table-cell>
								<fo:table-cell padding="1pt"><fo:block><xsl:call-template name="period"><xsl:with-param name="p" select="*[local-name() = 'Period']"/></xsl:call-template></fo:block></fo:table-cell>
								<fo:table-cell padding="1pt"><fo:block><xsl:value-of select="*[local-name() = 'Position']"/></fo:block></fo:table-cell>
								<fo:table-cell padding="1pt"><fo:block text-align="end"><xsl:value-of select="*[local-name() = 'WorkingTime']"/></fo:block></fo:table-cell>
								<xsl:call-template name="td-amount"><xsl:with-param name="v" select="*[local-name() = 'GrossIncome']"/></xsl:call-template>
							</fo:table-row>
						</xsl:for-each>
						<fo:table-row font-weight="bold" border-top="0.5pt solid black">
							<fo:table-cell padding="1pt" number-columns-spanned="7">
								<fo:block>
									<xsl:call-template name="t"><xsl:with-param name="k" select="'total'"/></xsl:call-template>
									<xsl:text> (</xsl:text>
									<xsl:call-template name="t"><xsl:with-param name="k" select="'persons'"/></xsl:call-template>
									<xsl:value-of select="concat(': ', count($rows/..), ')')"/>
								</fo:block>
							</fo:table-cell>
							<xsl:call-template name="td-amount"><xsl:with-param name="v" select="sum($rows/*[local-name() = 'GrossIncome'])"/></xsl:call-template>
						</fo:table-row>
					</fo:table-body>
				</fo:table>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

</xsl:stylesheet>
