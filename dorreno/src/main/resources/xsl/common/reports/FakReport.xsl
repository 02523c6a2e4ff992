<?xml version="1.0" encoding="UTF-8"?>
<!-- FakReport: per FAK-CAF institution the FAK salaries per canton (number of persons, sum), with totals. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:import href="../ReportCommon.xsl"/>

	<xsl:key name="fakCanton" match="*[local-name() = 'FAK-CAF-Salary']" use="concat(@institutionIDRef, '|', *[local-name() = 'CantonID'])"/>

	<xsl:variable name="reportTextsRtf">
		<t k="title" de="FAK-Lohnliste nach Kanton" fr="Liste des salaires CAF par canton" it="Elenco dei salari CAF per cantone"/>
	</xsl:variable>

	<xsl:template name="report-title">
		<xsl:call-template name="t"><xsl:with-param name="k" select="'title'"/></xsl:call-template>
	</xsl:template>

	<xsl:template name="report-body">
		<xsl:call-template name="by-institution">
			<xsl:with-param name="inst" select="'FAK-CAF'"/>
			<xsl:with-param name="rows" select="$persons/*[local-name() = 'FAK-CAF-Salaries']/*[local-name() = 'FAK-CAF-Salary']"/>
			<xsl:with-param name="a1" select="'FAK-CAF-Income'"/>
		</xsl:call-template>
	</xsl:template>

	<xsl:template name="section-body">
		<xsl:param name="rows"/>
		<xsl:param name="a1"/>
		<xsl:choose>
			<xsl:when test="not($rows)"><xsl:call-template name="no-data"/></xsl:when>
			<xsl:otherwise>
				<fo:table table-layout="fixed" width="100%" font-size="8pt" space-after="3mm">
					<fo:table-column column-width="proportional-column-width(1)"/>
					<fo:table-column column-width="30mm"/>
					<fo:table-column column-width="30mm"/>
					<fo:table-header>
						<fo:table-row>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'canton'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'persons'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="$a1"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
						</fo:table-row>
					</fo:table-header>
					<fo:table-body>
						<xsl:for-each select="$rows[generate-id() = generate-id(key('fakCanton', concat(@institutionIDRef, '|', *[local-name() = 'CantonID']))[1])]">
							<xsl:sort select="*[local-name() = 'CantonID']"/>
							<xsl:variable name="group" select="key('fakCanton', concat(@institutionIDRef, '|', *[local-name() = 'CantonID']))"/>
							<fo:table-row>
								<fo:table-cell padding="1pt"><fo:block><xsl:value-of select="*[local-name() = 'CantonID']"/></fo:block></fo:table-cell>
								<fo:table-cell padding="1pt"><fo:block text-align="end"><xsl:value-of select="count($group/ancestor::*[local-name() = 'Person'])"/></fo:block></fo:table-cell>
								<xsl:call-template name="td-amount"><xsl:with-param name="v" select="sum($group/*[local-name() = $a1])"/></xsl:call-template>
							</fo:table-row>
						</xsl:for-each>
						<fo:table-row font-weight="bold" border-top="0.5pt solid black">
							<fo:table-cell padding="1pt"><fo:block><xsl:call-template name="t"><xsl:with-param name="k" select="'total'"/></xsl:call-template></fo:block></fo:table-cell>
							<fo:table-cell padding="1pt"><fo:block text-align="end"><xsl:value-of select="count($rows/ancestor::*[local-name() = 'Person'])"/></fo:block></fo:table-cell>
							<xsl:call-template name="td-amount"><xsl:with-param name="v" select="sum($rows/*[local-name() = $a1])"/></xsl:call-template>
						</fo:table-row>
					</fo:table-body>
				</fo:table>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

</xsl:stylesheet>
