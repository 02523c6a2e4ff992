<?xml version="1.0" encoding="UTF-8"?>
<!--
	Text payload of one salary certificate barcode, shared by every version: elements are matched by
	local name only, so the namespaces of the version do not matter. The source is one Person element
	(TaxIndex-th TaxSalary or TaxAnnuity of it); company values come as parameters.
	Output: one field a line, "name=value". Fields without a value are left out unless verbose is true.
	TaxSalaryReduced is the shorter form of a TaxSalary (no person address, no free remark), used
	when the full form does not fit into the barcode.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text" encoding="UTF-8"/>

	<xsl:param name="TaxIndex" select="1"/>
	<xsl:param name="BarcodeType" select="'TaxSalary'"/>
	<xsl:param name="SID" select="'000'"/>
	<xsl:param name="SysV" select="'001'"/>
	<xsl:param name="verbose" select="'false'"/>
	<xsl:param name="Hrrc"/>
	<xsl:param name="Zip"/>
	<xsl:param name="Uid"/>

	<xsl:variable name="reduced" select="$BarcodeType = 'TaxSalaryReduced'"/>
	<xsl:variable name="taxType">
		<xsl:choose>
			<xsl:when test="$reduced">TaxSalary</xsl:when>
			<xsl:otherwise><xsl:value-of select="$BarcodeType"/></xsl:otherwise>
		</xsl:choose>
	</xsl:variable>

	<xsl:template match="/">
		<xsl:apply-templates select="descendant-or-self::*[local-name() = 'Person'][1]"/>
	</xsl:template>

	<xsl:template match="*[local-name() = 'Person']">
		<xsl:variable name="tax" select="*[local-name() = 'TaxSalaries']/*[local-name() = $taxType][position() = number($TaxIndex)]"/>
		<xsl:call-template name="line"><xsl:with-param name="name" select="'SID'"/><xsl:with-param name="value" select="$SID"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="name" select="'SysV'"/><xsl:with-param name="value" select="$SysV"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="name" select="'Type'"/><xsl:with-param name="value" select="$BarcodeType"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="name" select="'TaxIndex'"/><xsl:with-param name="value" select="$TaxIndex"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="name" select="'Hrrc'"/><xsl:with-param name="value" select="$Hrrc"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="name" select="'Zip'"/><xsl:with-param name="value" select="$Zip"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="name" select="'Uid'"/><xsl:with-param name="value" select="$Uid"/></xsl:call-template>
		<xsl:if test="not($reduced)">
			<xsl:call-template name="contact"/>
		</xsl:if>
		<xsl:for-each select="*[local-name() = 'Particulars']//*[not(*)]">
			<xsl:if test="not($reduced and ancestor::*[local-name() = 'Address'])">
				<xsl:call-template name="field"/>
			</xsl:if>
		</xsl:for-each>
		<xsl:for-each select="$tax//*[not(*)][not(ancestor::*[local-name() = 'Contact'])]">
			<xsl:if test="not($reduced and local-name() = 'Remark')">
				<xsl:call-template name="field"/>
			</xsl:if>
		</xsl:for-each>
	</xsl:template>

	<!-- Contact lines of the certificate issuer; versions with contact parameters override it. -->
	<xsl:template name="contact"/>

	<xsl:template name="field">
		<xsl:call-template name="line">
			<xsl:with-param name="name" select="local-name()"/>
			<xsl:with-param name="value" select="."/>
		</xsl:call-template>
	</xsl:template>

	<xsl:template name="line">
		<xsl:param name="name"/>
		<xsl:param name="value"/>
		<xsl:if test="normalize-space($value) != '' or $verbose = 'true'">
			<xsl:value-of select="concat($name, '=', normalize-space($value), '&#10;')"/>
		</xsl:if>
	</xsl:template>
</xsl:stylesheet>
