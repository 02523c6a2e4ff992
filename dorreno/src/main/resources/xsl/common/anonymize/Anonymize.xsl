<?xml version="1.0" encoding="UTF-8"?>
<!--
	Anonymization shared by every version's <v>/xsl/anonymize/makeAnonymous.xsl, which includes it.
	Copies the document and replaces the personal data of each person (names, SV-AS number, birth date,
	address, employee number) and the names of contact persons. Replacements keep the formats the schemas
	ask for and are numbered by the person's position, so persons stay distinct.
	Elements are matched by local name, so the module serves every version.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output method="xml" encoding="UTF-8"/>

	<xsl:template match="@*|node()">
		<xsl:copy>
			<xsl:apply-templates select="@*|node()"/>
		</xsl:copy>
	</xsl:template>

	<xsl:template match="*[local-name() = 'Particulars']/*[local-name() = 'Lastname' or local-name() = 'Firstname' or local-name() = 'EmployeeNumber' or local-name() = 'DateOfBirth']
			| *[local-name() = 'Social-InsuranceIdentification']/*[local-name() = 'SV-AS-Number']
			| *[local-name() = 'Particulars']/*[local-name() = 'Address']/*[local-name() = 'Street' or local-name() = 'ZIP-Code' or local-name() = 'City']">
		<xsl:variable name="n" select="count(ancestor::*[local-name() = 'Person'][1]/preceding-sibling::*[local-name() = 'Person']) + 1"/>
		<xsl:variable name="value" select="normalize-space(.)"/>
		<xsl:copy>
			<xsl:copy-of select="@*"/>
			<xsl:choose>
				<xsl:when test="local-name() = 'Lastname'"><xsl:value-of select="concat('Lastname', $n)"/></xsl:when>
				<xsl:when test="local-name() = 'Firstname'"><xsl:value-of select="concat('Firstname', $n)"/></xsl:when>
				<xsl:when test="local-name() = 'EmployeeNumber'"><xsl:value-of select="$n"/></xsl:when>
				<!-- the year stays, so the age does -->
				<xsl:when test="local-name() = 'DateOfBirth'"><xsl:value-of select="concat(substring($value, 1, 4), '-01-01')"/></xsl:when>
				<xsl:when test="local-name() = 'Street'"><xsl:value-of select="concat('Strasse ', $n)"/></xsl:when>
				<xsl:when test="local-name() = 'ZIP-Code'">3000</xsl:when>
				<xsl:when test="local-name() = 'City'">Bern</xsl:when>
				<xsl:otherwise>
					<!-- SV-AS number: separators stay, the digits become 756 and the person's number -->
					<xsl:call-template name="digits">
						<xsl:with-param name="text" select="$value"/>
						<xsl:with-param name="digits" select="substring(concat('756', format-number($n, '0000000000')),
								14 - string-length(translate($value, translate($value, '0123456789', ''), '')))"/>
					</xsl:call-template>
				</xsl:otherwise>
			</xsl:choose>
		</xsl:copy>
	</xsl:template>

	<!-- the optional address lines of a person go -->
	<xsl:template match="*[local-name() = 'Particulars']/*[local-name() = 'Address']/*[local-name() = 'ComplementaryLine' or local-name() = 'Postbox' or local-name() = 'Localitiy']"/>

	<xsl:template match="*[local-name() = 'ContactPerson']/*[local-name() = 'Name'] | *[local-name() = 'Contact']/*[local-name() = 'Person'][not(*)]">
		<xsl:copy>
			<xsl:copy-of select="@*"/>
			<xsl:text>Contact</xsl:text>
		</xsl:copy>
	</xsl:template>

	<!-- $text with its digits replaced, in order, by those of $digits -->
	<xsl:template name="digits">
		<xsl:param name="text"/>
		<xsl:param name="digits"/>
		<xsl:if test="$text">
			<xsl:variable name="c" select="substring($text, 1, 1)"/>
			<xsl:choose>
				<xsl:when test="contains('0123456789', $c)">
					<xsl:value-of select="substring($digits, 1, 1)"/>
					<xsl:call-template name="digits">
						<xsl:with-param name="text" select="substring($text, 2)"/>
						<xsl:with-param name="digits" select="substring($digits, 2)"/>
					</xsl:call-template>
				</xsl:when>
				<xsl:otherwise>
					<xsl:value-of select="$c"/>
					<xsl:call-template name="digits">
						<xsl:with-param name="text" select="substring($text, 2)"/>
						<xsl:with-param name="digits" select="$digits"/>
					</xsl:call-template>
				</xsl:otherwise>
			</xsl:choose>
		</xsl:if>
	</xsl:template>

</xsl:stylesheet>
