<?xml version="1.0" encoding="UTF-8"?>
<!-- Barcode payload of 20200220: the shared module plus the contact of the certificate issuer
	(from the TaxSalary's Contact, else from the company and the declaration's contact person). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="../../../common/reports/tax/TaxAccountingBcdTrans.xsl"/>

	<xsl:param name="CLCompany"/>
	<xsl:param name="ContactPerson"/>
	<xsl:param name="ContactStreet"/>
	<xsl:param name="ContactPostbox"/>
	<xsl:param name="ContactLocalitiy"/>
	<xsl:param name="ContactCity"/>
	<xsl:param name="ContactCountry"/>
	<xsl:param name="ContactPhone"/>

	<xsl:template name="contact">
		<xsl:call-template name="line"><xsl:with-param name="name" select="'CLCompany'"/><xsl:with-param name="value" select="$CLCompany"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="name" select="'ContactPerson'"/><xsl:with-param name="value" select="$ContactPerson"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="name" select="'ContactStreet'"/><xsl:with-param name="value" select="$ContactStreet"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="name" select="'ContactPostbox'"/><xsl:with-param name="value" select="$ContactPostbox"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="name" select="'ContactLocalitiy'"/><xsl:with-param name="value" select="$ContactLocalitiy"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="name" select="'ContactCity'"/><xsl:with-param name="value" select="$ContactCity"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="name" select="'ContactCountry'"/><xsl:with-param name="value" select="$ContactCountry"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="name" select="'ContactPhone'"/><xsl:with-param name="value" select="$ContactPhone"/></xsl:call-template>
	</xsl:template>
</xsl:stylesheet>
