<?xml version="1.0" encoding="UTF-8"?>
<!-- DocInfoReport: overview of the document: its description, the institutions, the number of persons and the declared domains with totals. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:import href="../ReportCommon.xsl"/>

	<xsl:variable name="reportTextsRtf">
		<t k="title" de="Dokumentinformation" fr="Informations sur le document" it="Informazioni sul documento"/>
		<t k="document" de="Dokument" fr="Document" it="Documento"/>
		<t k="schema" de="Schema-Version" fr="Version du schéma" it="Versione dello schema"/>
		<t k="CreationDate" de="Erstellungsdatum" fr="Date de création" it="Data di creazione"/>
		<t k="AccountingPeriod" de="Abrechnungsperiode" fr="Période de décompte" it="Periodo di conteggio"/>
		<t k="ContactPerson" de="Kontaktperson" fr="Personne de contact" it="Persona di contatto"/>
		<t k="personCount" de="Anzahl Personen" fr="Nombre de personnes" it="Numero di persone"/>
		<t k="institutions" de="Institutionen" fr="Institutions" it="Istituzioni"/>
		<t k="institution" de="Institution" fr="Institution" it="Istituzione"/>
		<t k="instName" de="Name" fr="Nom" it="Nome"/>
		<t k="domains" de="Deklarierte Bereiche" fr="Domaines déclarés" it="Ambiti dichiarati"/>
		<t k="domain" de="Bereich" fr="Domaine" it="Ambito"/>
		<t k="entries" de="Einträge" fr="Entrées" it="Voci"/>
		<t k="AHV-AVS-Salary" de="AHV-AVS"/>
		<t k="FAK-CAF-Salary" de="FAK-CAF"/>
		<t k="UVG-LAA-Salary" de="UVG-LAA"/>
		<t k="UVGZ-LAAC-Salary" de="UVGZ-LAAC"/>
		<t k="KTG-AMC-Salary" de="KTG-AMC"/>
		<t k="TaxAtSourceAmount" de="Quellensteuerbetrag" fr="Montant de l'impôt à la source" it="Importo dell'imposta alla fonte"/>
		<t k="TaxAtSourceSalary" de="Quellensteuer" fr="Impôt à la source" it="Imposta alla fonte"/>
		<t k="StatisticSalary" de="Statistik" fr="Statistique" it="Statistica"/>
		<t k="ProofOfInsurance" de="AHV-Versicherungsnachweis" fr="Attestation d'assurance AVS" it="Attestato d'assicurazione AVS"/>
		<t k="TaxSalary" de="Lohnausweis" fr="Certificat de salaire" it="Certificato di salario"/>
		<t k="TaxAnnuity" de="Rentenbescheinigung" fr="Attestation de rentes" it="Attestazione di rendita"/>
		<t k="OwnershipRightDetail" de="Mitarbeiterbeteiligungen" fr="Participations de collaborateur" it="Partecipazioni di collaboratore"/>
	</xsl:variable>

	<xsl:template name="report-title">
		<xsl:call-template name="t"><xsl:with-param name="k" select="'title'"/></xsl:call-template>
	</xsl:template>

	<xsl:template name="report-body">
		<xsl:variable name="general" select="//*[local-name() = 'GeneralSalaryDeclarationDescription'][1]"/>
		<xsl:call-template name="heading">
			<xsl:with-param name="text"><xsl:call-template name="t"><xsl:with-param name="k" select="'document'"/></xsl:call-template></xsl:with-param>
		</xsl:call-template>
		<fo:table table-layout="fixed" width="100%">
			<fo:table-column column-width="50mm"/>
			<fo:table-column column-width="proportional-column-width(1)"/>
			<fo:table-body>
				<xsl:call-template name="row">
					<xsl:with-param name="k" select="'schema'"/>
					<xsl:with-param name="v" select="substring-before(substring-after(namespace-uri($company), '/sd/'), '/')"/>
				</xsl:call-template>
				<xsl:for-each select="$general/*[local-name() = 'CreationDate' or local-name() = 'AccountingPeriod']">
					<xsl:call-template name="row">
						<xsl:with-param name="k" select="local-name()"/>
						<xsl:with-param name="v"><xsl:call-template name="date"><xsl:with-param name="d" select="."/></xsl:call-template></xsl:with-param>
					</xsl:call-template>
				</xsl:for-each>
				<xsl:for-each select="$general/*[local-name() = 'ContactPerson']">
					<xsl:call-template name="row">
						<xsl:with-param name="k" select="'ContactPerson'"/>
						<xsl:with-param name="v">
							<xsl:for-each select="*">
								<xsl:if test="position() &gt; 1">, </xsl:if>
								<xsl:value-of select="."/>
							</xsl:for-each>
						</xsl:with-param>
					</xsl:call-template>
				</xsl:for-each>
				<xsl:call-template name="row">
					<xsl:with-param name="k" select="'personCount'"/>
					<xsl:with-param name="v" select="count($persons)"/>
				</xsl:call-template>
			</fo:table-body>
		</fo:table>

		<xsl:if test="$institutions">
			<xsl:call-template name="heading">
				<xsl:with-param name="text"><xsl:call-template name="t"><xsl:with-param name="k" select="'institutions'"/></xsl:call-template></xsl:with-param>
			</xsl:call-template>
			<fo:table table-layout="fixed" width="100%" font-size="8pt">
				<fo:table-column column-width="30mm"/>
				<fo:table-column column-width="proportional-column-width(1)"/>
				<fo:table-column column-width="35mm"/>
				<fo:table-column column-width="20mm"/>
				<fo:table-header>
					<fo:table-row>
						<xsl:call-template name="th"><xsl:with-param name="k" select="'institution'"/></xsl:call-template>
						<xsl:call-template name="th"><xsl:with-param name="k" select="'instName'"/></xsl:call-template>
						<xsl:call-template name="th"><xsl:with-param name="k" select="'customer'"/></xsl:call-template>
						<xsl:call-template name="th"><xsl:with-param name="k" select="'canton'"/></xsl:call-template>
					</fo:table-row>
				</fo:table-header>
				<fo:table-body>
					<xsl:for-each select="$institutions">
						<fo:table-row>
							<fo:table-cell padding="1pt"><fo:block><xsl:value-of select="local-name()"/></fo:block></fo:table-cell>
							<fo:table-cell padding="1pt"><fo:block><xsl:value-of select="*[local-name() = 'Name']"/></fo:block></fo:table-cell>
							<fo:table-cell padding="1pt"><fo:block><xsl:value-of select="*[local-name() = 'CustomerIdentity']"/></fo:block></fo:table-cell>
							<fo:table-cell padding="1pt"><fo:block><xsl:value-of select="*[local-name() = 'CantonID']"/></fo:block></fo:table-cell>
						</fo:table-row>
					</xsl:for-each>
				</fo:table-body>
			</fo:table>
		</xsl:if>

		<xsl:call-template name="heading">
			<xsl:with-param name="text"><xsl:call-template name="t"><xsl:with-param name="k" select="'domains'"/></xsl:call-template></xsl:with-param>
		</xsl:call-template>
		<xsl:variable name="declared" select="$persons//*[local-name() = 'AHV-AVS-Salary' or local-name() = 'FAK-CAF-Salary' or local-name() = 'UVG-LAA-Salary'
				or local-name() = 'UVGZ-LAAC-Salary' or local-name() = 'KTG-AMC-Salary' or local-name() = 'TaxAtSourceSalary' or local-name() = 'StatisticSalary'
				or local-name() = 'ProofOfInsurance' or local-name() = 'TaxSalary' or local-name() = 'TaxAnnuity' or local-name() = 'OwnershipRightDetail']"/>
		<xsl:choose>
			<xsl:when test="not($declared)"><xsl:call-template name="no-data"/></xsl:when>
			<xsl:otherwise>
				<fo:table table-layout="fixed" width="100%" font-size="8pt">
					<fo:table-column column-width="proportional-column-width(1)"/>
					<fo:table-column column-width="20mm"/>
					<fo:table-column column-width="20mm"/>
					<fo:table-column column-width="25mm"/>
					<fo:table-column column-width="50mm"/>
					<fo:table-header>
						<fo:table-row>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'domain'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'persons'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'entries'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'total'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
							<fo:table-cell><fo:block/></fo:table-cell>
						</fo:table-row>
					</fo:table-header>
					<fo:table-body>
						<xsl:call-template name="domain"><xsl:with-param name="e" select="'AHV-AVS-Salary'"/><xsl:with-param name="a" select="'AHV-AVS-Income'"/></xsl:call-template>
						<xsl:call-template name="domain"><xsl:with-param name="e" select="'FAK-CAF-Salary'"/><xsl:with-param name="a" select="'FAK-CAF-Income'"/></xsl:call-template>
						<xsl:call-template name="domain"><xsl:with-param name="e" select="'UVG-LAA-Salary'"/><xsl:with-param name="a" select="'UVG-LAA-Income'"/></xsl:call-template>
						<xsl:call-template name="domain"><xsl:with-param name="e" select="'UVGZ-LAAC-Salary'"/><xsl:with-param name="a" select="'UVGZ-LAAC-Income'"/></xsl:call-template>
						<xsl:call-template name="domain"><xsl:with-param name="e" select="'KTG-AMC-Salary'"/><xsl:with-param name="a" select="'KTG-AMC-Income'"/></xsl:call-template>
						<xsl:call-template name="domain"><xsl:with-param name="e" select="'TaxAtSourceSalary'"/><xsl:with-param name="a" select="'TaxAtSourceAmount'"/></xsl:call-template>
						<xsl:call-template name="domain"><xsl:with-param name="e" select="'StatisticSalary'"/><xsl:with-param name="a" select="'GrossIncome'"/></xsl:call-template>
						<xsl:call-template name="domain"><xsl:with-param name="e" select="'ProofOfInsurance'"/></xsl:call-template>
						<xsl:call-template name="domain"><xsl:with-param name="e" select="'TaxSalary'"/><xsl:with-param name="a" select="'GrossIncome'"/></xsl:call-template>
						<xsl:call-template name="domain"><xsl:with-param name="e" select="'TaxAnnuity'"/><xsl:with-param name="a" select="'GrossIncome'"/></xsl:call-template>
						<xsl:call-template name="domain"><xsl:with-param name="e" select="'OwnershipRightDetail'"/></xsl:call-template>
					</fo:table-body>
				</fo:table>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template name="row">
		<xsl:param name="k"/>
		<xsl:param name="v"/>
		<fo:table-row>
			<fo:table-cell padding="1pt"><fo:block><xsl:call-template name="t"><xsl:with-param name="k" select="$k"/></xsl:call-template></fo:block></fo:table-cell>
			<fo:table-cell padding="1pt"><fo:block><xsl:value-of select="$v"/></fo:block></fo:table-cell>
		</fo:table-row>
	</xsl:template>

	<!-- a declared domain: the elements $e of the persons, how many persons, how many entries and the sum of their child $a with its label -->
	<xsl:template name="domain">
		<xsl:param name="e"/>
		<xsl:param name="a"/>
		<xsl:variable name="n" select="$persons//*[local-name() = $e]"/>
		<xsl:if test="$n">
			<fo:table-row>
				<fo:table-cell padding="1pt"><fo:block><xsl:call-template name="t"><xsl:with-param name="k" select="$e"/></xsl:call-template></fo:block></fo:table-cell>
				<fo:table-cell padding="1pt"><fo:block text-align="end"><xsl:value-of select="count($n/ancestor::*[local-name() = 'Person'][last()])"/></fo:block></fo:table-cell>
				<fo:table-cell padding="1pt"><fo:block text-align="end"><xsl:value-of select="count($n)"/></fo:block></fo:table-cell>
				<xsl:choose>
					<xsl:when test="$a">
						<xsl:call-template name="td-amount"><xsl:with-param name="v" select="sum($n/*[local-name() = $a])"/></xsl:call-template>
						<fo:table-cell padding="1pt" padding-start="4pt"><fo:block><xsl:call-template name="t"><xsl:with-param name="k" select="$a"/></xsl:call-template></fo:block></fo:table-cell>
					</xsl:when>
					<xsl:otherwise><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></xsl:otherwise>
				</xsl:choose>
			</fo:table-row>
		</xsl:if>
	</xsl:template>

</xsl:stylesheet>
