<?xml version="1.0" encoding="UTF-8"?>
<!--
  Narrows a salary declaration to one institution of a domain, e.g. the tax-at-source institution #ZH1
  (QstReport runs it once per Institutions/TaxAtSource). Of the institutions of that domain only the one
  whose institutionID equals $institutionIDRef stays; of the persons only those with a <domain>Salary for it,
  and of their <domain>Salary elements only those for it. Everything else (root, SOAP envelope,
  namespaces, the persons' other blocks) is copied unchanged, so the result is again a valid
  declaration of the same version.
  Elements are matched by local name, so the file serves every version.
  The code loads this stylesheet from a stream without a system id: it must include or import nothing.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output method="xml" encoding="UTF-8" indent="no"/>

	<!-- institutionID of the institution to keep, e.g. "#ZH1" -->
	<xsl:param name="institutionIDRef"/>
	<!-- CantonID of that institution; the institutionID alone identifies it -->
	<xsl:param name="insuranceID"/>
	<!-- local name of the institution element; its salaries are <domain>Salaries/<domain>Salary -->
	<xsl:param name="domain" select="'TaxAtSource'"/>
	<!-- "0": no further filtering. The vocabulary holds no denomination data to filter by. -->
	<xsl:param name="denominationFilterEnabled" select="'0'"/>

	<xsl:variable name="salary" select="concat($domain, 'Salary')"/>

	<xsl:template match="@*|node()">
		<xsl:copy>
			<xsl:apply-templates select="@*|node()"/>
		</xsl:copy>
	</xsl:template>

	<!-- institutions: drop the other ones of the domain -->
	<xsl:template match="*[local-name()='Institutions']/*">
		<xsl:if test="local-name() != $domain or @institutionID = $institutionIDRef">
			<xsl:copy>
				<xsl:apply-templates select="@*|node()"/>
			</xsl:copy>
		</xsl:if>
	</xsl:template>

	<!-- persons: keep those with a salary for the institution -->
	<xsl:template match="*[local-name()='Staff']/*[local-name()='Person']">
		<xsl:if test="*/*[local-name() = $salary][@institutionIDRef = $institutionIDRef]">
			<xsl:copy>
				<xsl:apply-templates select="@*|node()"/>
			</xsl:copy>
		</xsl:if>
	</xsl:template>

	<!-- salaries of a kept person: drop those for other institutions -->
	<xsl:template match="*[local-name()='Person']/*/*[@institutionIDRef]">
		<xsl:if test="local-name() != $salary or @institutionIDRef = $institutionIDRef">
			<xsl:copy>
				<xsl:apply-templates select="@*|node()"/>
			</xsl:copy>
		</xsl:if>
	</xsl:template>

</xsl:stylesheet>
