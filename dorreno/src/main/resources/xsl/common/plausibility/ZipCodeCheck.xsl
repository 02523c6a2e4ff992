<?xml version="1.0" encoding="UTF-8"?>
<!--
	Zip code check shared by every version's <v>/xsl/plausibility/Plausibility.xsl, which includes it
	and sets $plausibilityNS, the namespace of the result.
	Elements of the document are matched by local name, so the module serves every version.
	For each address of the company and of each person: a notification when its ZIP-Code is not in
	the zip code list, else one when its City is not a locality listed with that code.
	Parameters: the URLs of Notifications.xml and ZipCodes.xml (PlausibilityReport passes them).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>

	<xsl:param name="notificationsfile"/>
	<xsl:param name="zipcodesfile"/>

	<xsl:variable name="notifications" select="document(string($notificationsfile))/Notifications/Notification"/>
	<xsl:variable name="zipcodes" select="document(string($zipcodesfile))/ZipCodes/ZipCode"/>

	<xsl:template match="/">
		<xsl:variable name="found">
			<xsl:apply-templates mode="check" select="//*[local-name() = 'Address'][parent::*[local-name() = 'CompanyDescription' or local-name() = 'Particulars']]"/>
		</xsl:variable>
		<xsl:element name="PlausibilityReport" namespace="{$plausibilityNS}">
			<xsl:copy-of select="$found"/>
			<xsl:if test="not(string($found))">
				<xsl:call-template name="notification">
					<xsl:with-param name="id" select="'NoNotification'"/>
				</xsl:call-template>
			</xsl:if>
		</xsl:element>
	</xsl:template>

	<xsl:template match="*" mode="check">
		<xsl:variable name="zip" select="normalize-space(*[local-name() = 'ZIP-Code'])"/>
		<xsl:variable name="city" select="normalize-space(*[local-name() = 'City'])"/>
		<xsl:choose>
			<xsl:when test="not($zipcodes[@code = $zip])">
				<xsl:call-template name="notification">
					<xsl:with-param name="id" select="'ZipCodeUnknown'"/>
				</xsl:call-template>
			</xsl:when>
			<xsl:when test="not($zipcodes[@code = $zip and @locality = $city])">
				<xsl:call-template name="notification">
					<xsl:with-param name="id" select="'LocalityMismatch'"/>
				</xsl:call-template>
			</xsl:when>
		</xsl:choose>
	</xsl:template>

	<!-- One notification: its id and text, and for an address where it was found and what it holds. -->
	<xsl:template name="notification">
		<xsl:param name="id"/>
		<xsl:element name="Notification" namespace="{$plausibilityNS}">
			<xsl:attribute name="id"><xsl:value-of select="$id"/></xsl:attribute>
			<xsl:if test="self::*">
				<xsl:element name="Location" namespace="{$plausibilityNS}">
					<xsl:choose>
						<xsl:when test="parent::*[local-name() = 'CompanyDescription']">
							<xsl:attribute name="type">Company</xsl:attribute>
							<xsl:value-of select="../*[local-name() = 'HR-RC-Name']"/>
						</xsl:when>
						<xsl:otherwise>
							<xsl:attribute name="type">Person</xsl:attribute>
							<xsl:value-of select="concat(../*[local-name() = 'Lastname'], ' ', ../*[local-name() = 'Firstname'])"/>
						</xsl:otherwise>
					</xsl:choose>
				</xsl:element>
				<xsl:element name="ZIP-Code" namespace="{$plausibilityNS}">
					<xsl:value-of select="*[local-name() = 'ZIP-Code']"/>
				</xsl:element>
				<xsl:element name="City" namespace="{$plausibilityNS}">
					<xsl:value-of select="*[local-name() = 'City']"/>
				</xsl:element>
			</xsl:if>
			<xsl:element name="Text" namespace="{$plausibilityNS}">
				<xsl:value-of select="$notifications[@id = $id]"/>
			</xsl:element>
		</xsl:element>
	</xsl:template>

</xsl:stylesheet>
