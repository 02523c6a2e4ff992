<?xml version="1.0" encoding="UTF-8"?>
<!-- AhvProofOfInsuranceReport: one proof of AHV insurance per person with ProofOfInsurance, each on its own page; parameter ahvLogo (URL). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:import href="../ReportCommon.xsl"/>

	<xsl:param name="ahvLogo"/>

	<xsl:variable name="reportTextsRtf">
		<t k="title" de="AHV-Versicherungsnachweis" fr="Attestation d'assurance AVS" it="Attestato d'assicurazione AVS"/>
		<t k="employer" de="Arbeitgeber" fr="Employeur" it="Datore di lavoro"/>
		<t k="fund" de="Ausgleichskasse" fr="Caisse de compensation" it="Cassa di compensazione"/>
		<t k="insured" de="Versicherte Person" fr="Personne assurée" it="Persona assicurata"/>
		<t k="Lastname" de="Name" fr="Nom" it="Cognome"/>
		<t k="Firstname" de="Vorname" fr="Prénom" it="Nome"/>
		<t k="address" de="Adresse" fr="Adresse" it="Indirizzo"/>
		<t k="InsuredSince" de="Versichert seit" fr="Assuré depuis" it="Assicurato dal"/>
	</xsl:variable>

	<xsl:template name="report-title">
		<xsl:call-template name="t"><xsl:with-param name="k" select="'title'"/></xsl:call-template>
	</xsl:template>

	<!-- the company stands in every proof -->
	<xsl:template name="company-header"/>

	<xsl:template name="report-body">
		<xsl:variable name="proofs" select="$persons/*[local-name() = 'ProofOfInsurance']"/>
		<xsl:if test="not($proofs)"><xsl:call-template name="no-data"/></xsl:if>
		<xsl:for-each select="$proofs">
			<xsl:variable name="p" select="../*[local-name() = 'Particulars']"/>
			<xsl:variable name="fund" select="$institutions[local-name() = 'AHV-AVS' and @institutionID = current()/*[local-name() = 'InstitutionIDRef']]"/>
			<fo:block>
				<xsl:if test="position() &gt; 1"><xsl:attribute name="break-before">page</xsl:attribute></xsl:if>
				<fo:block text-align-last="justify" space-after="6mm">
					<fo:inline font-family="LiberationSerif" font-weight="bold" font-size="16pt">
						<xsl:call-template name="t"><xsl:with-param name="k" select="'title'"/></xsl:call-template>
					</fo:inline>
					<fo:leader leader-pattern="space"/>
					<xsl:if test="string($ahvLogo)">
						<fo:external-graphic src="url('{$ahvLogo}')" content-height="15mm"/>
					</xsl:if>
				</fo:block>
				<xsl:call-template name="sub"><xsl:with-param name="k" select="'employer'"/></xsl:call-template>
				<xsl:call-template name="company-block"/>
				<xsl:call-template name="sub"><xsl:with-param name="k" select="'fund'"/></xsl:call-template>
				<fo:block><xsl:value-of select="$fund/*[local-name() = 'Name']"/></fo:block>
				<xsl:call-template name="line">
					<xsl:with-param name="k" select="'customer'"/>
					<xsl:with-param name="v" select="$fund/*[local-name() = 'CustomerIdentity']"/>
				</xsl:call-template>
				<xsl:call-template name="sub"><xsl:with-param name="k" select="'insured'"/></xsl:call-template>
				<xsl:call-template name="line">
					<xsl:with-param name="k" select="'svas'"/>
					<xsl:with-param name="v" select="normalize-space($p/*[local-name() = 'Social-InsuranceIdentification'])"/>
				</xsl:call-template>
				<xsl:call-template name="line"><xsl:with-param name="k" select="'Lastname'"/><xsl:with-param name="v" select="$p/*[local-name() = 'Lastname']"/></xsl:call-template>
				<xsl:call-template name="line"><xsl:with-param name="k" select="'Firstname'"/><xsl:with-param name="v" select="$p/*[local-name() = 'Firstname']"/></xsl:call-template>
				<xsl:call-template name="line">
					<xsl:with-param name="k" select="'birth'"/>
					<xsl:with-param name="v"><xsl:call-template name="date"><xsl:with-param name="d" select="$p/*[local-name() = 'DateOfBirth']"/></xsl:call-template></xsl:with-param>
				</xsl:call-template>
				<xsl:call-template name="line"><xsl:with-param name="k" select="'sex'"/><xsl:with-param name="v" select="$p/*[local-name() = 'Sex']"/></xsl:call-template>
				<fo:table table-layout="fixed" width="100%">
					<fo:table-column column-width="45mm"/>
					<fo:table-column column-width="proportional-column-width(1)"/>
					<fo:table-body>
						<fo:table-row>
							<fo:table-cell><fo:block><xsl:call-template name="t"><xsl:with-param name="k" select="'address'"/></xsl:call-template></fo:block></fo:table-cell>
							<fo:table-cell><xsl:call-template name="address"><xsl:with-param name="a" select="$p/*[local-name() = 'Address']"/></xsl:call-template></fo:table-cell>
						</fo:table-row>
					</fo:table-body>
				</fo:table>
				<fo:block space-before="4mm"/>
				<xsl:for-each select="*[local-name() != 'InstitutionIDRef']">
					<xsl:call-template name="line">
						<xsl:with-param name="k" select="local-name()"/>
						<xsl:with-param name="v"><xsl:call-template name="date"><xsl:with-param name="d" select="."/></xsl:call-template></xsl:with-param>
					</xsl:call-template>
				</xsl:for-each>
			</fo:block>
		</xsl:for-each>
	</xsl:template>

	<xsl:template name="sub">
		<xsl:param name="k"/>
		<fo:block font-weight="bold" space-before="4mm" space-after="1mm">
			<xsl:call-template name="t"><xsl:with-param name="k" select="$k"/></xsl:call-template>
		</fo:block>
	</xsl:template>

	<xsl:template name="line">
		<xsl:param name="k"/>
		<xsl:param name="v"/>
		<fo:table table-layout="fixed" width="100%">
			<fo:table-column column-width="45mm"/>
			<fo:table-column column-width="proportional-column-width(1)"/>
			<fo:table-body>
				<fo:table-row>
					<fo:table-cell><fo:block><xsl:call-template name="t"><xsl:with-param name="k" select="$k"/></xsl:call-template></fo:block></fo:table-cell>
					<fo:table-cell><fo:block font-weight="bold"><xsl:value-of select="$v"/></fo:block></fo:table-cell>
				</fo:table-row>
			</fo:table-body>
		</fo:table>
	</xsl:template>

</xsl:stylesheet>
