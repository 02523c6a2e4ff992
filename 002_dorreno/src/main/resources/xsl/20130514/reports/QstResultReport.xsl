<?xml version="1.0" encoding="UTF-8"?>
<!--
  QstResultReport: the tax-at-source result (sdc:SalaryResult) of a declaration (XSL-FO).
  With doTableConfirmations: per person the tax-at-source salaries that carry confirmations, with those.
  With doTableMessagesWarnings (the code sets it when a person has a Warning or awaits a correction):
  the warnings per person and the salaries that await a correction from the company.
  The two flags arrive as Boolean objects from the code, as strings from a command line.
  Elements are matched by local name, so the v5 stylesheet can import this one.
-->
<xsl:stylesheet version="1.0"
		xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:output method="xml" encoding="UTF-8" indent="no"/>

	<xsl:param name="language" select="'de'"/>
	<xsl:param name="currentDate"/>
	<xsl:param name="filename"/>
	<xsl:param name="Generator"/>
	<xsl:param name="Version"/>
	<xsl:param name="backgroundImage"/>
	<xsl:param name="tempDir"/>
	<xsl:param name="doTableConfirmations" select="true()"/>
	<xsl:param name="doTableMessagesWarnings" select="boolean(//*[local-name()='Warning'] or //*[local-name()='AwaitCorrectionFromCompany'])"/>

	<xsl:decimal-format name="ch" grouping-separator="'"/>
	<xsl:variable name="amountPattern">#'##0.00</xsl:variable>

	<xsl:key name="institution" match="*[@institutionID]" use="@institutionID"/>

	<xsl:variable name="company" select="(//*[local-name()='Company'])[1]"/>
	<xsl:variable name="persons" select="$company/*[local-name()='Staff']/*[local-name()='Person']"/>
	<xsl:variable name="salaries" select="$persons/*[local-name()='TaxAtSourceSalaries']/*[local-name()='TaxAtSourceSalary']"/>

	<xsl:template match="/">
		<fo:root font-family="sans-serif" font-size="8pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="page" page-width="210mm" page-height="297mm"
						margin-top="10mm" margin-bottom="8mm" margin-left="12mm" margin-right="12mm">
					<fo:region-body margin-top="27mm" margin-bottom="10mm">
						<xsl:if test="string($backgroundImage) != ''">
							<xsl:attribute name="background-image">url('<xsl:value-of select="$backgroundImage"/>')</xsl:attribute>
							<xsl:attribute name="background-repeat">no-repeat</xsl:attribute>
							<xsl:attribute name="background-position-horizontal">center</xsl:attribute>
							<xsl:attribute name="background-position-vertical">center</xsl:attribute>
						</xsl:if>
					</fo:region-body>
					<fo:region-before extent="25mm"/>
					<fo:region-after extent="8mm"/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="page">
				<fo:static-content flow-name="xsl-region-before">
					<xsl:call-template name="header"/>
				</fo:static-content>
				<fo:static-content flow-name="xsl-region-after">
					<xsl:call-template name="footer"/>
				</fo:static-content>
				<fo:flow flow-name="xsl-region-body">
					<xsl:if test="string($doTableConfirmations) = 'true'">
						<xsl:call-template name="confirmations"/>
					</xsl:if>
					<xsl:choose>
						<xsl:when test="string($doTableMessagesWarnings) = 'true'">
							<xsl:call-template name="warnings"/>
							<xsl:call-template name="corrections"/>
						</xsl:when>
						<xsl:otherwise>
							<xsl:call-template name="title"><xsl:with-param name="s" select="'Meldungen und Warnungen|Messages et avertissements|Messaggi e avvertimenti'"/></xsl:call-template>
							<fo:block><xsl:call-template name="tr"><xsl:with-param name="s" select="'Keine Meldungen oder Warnungen|Aucun message ni avertissement|Nessun messaggio né avvertimento'"/></xsl:call-template></fo:block>
						</xsl:otherwise>
					</xsl:choose>
					<fo:block id="last"/>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>

	<!-- salaries with their confirmations -->
	<xsl:template name="confirmations">
		<xsl:call-template name="title"><xsl:with-param name="s" select="'Bestätigungen|Confirmations|Conferme'"/></xsl:call-template>
		<xsl:variable name="confirmed" select="$salaries[*[local-name()='Confirmation']]"/>
		<xsl:choose>
			<xsl:when test="$confirmed">
				<fo:table table-layout="fixed" width="100%" border-bottom="0.5pt solid black" space-after="6mm">
					<fo:table-column column-width="42mm"/>
					<fo:table-column column-width="28mm"/>
					<fo:table-column column-width="18mm"/>
					<fo:table-column column-width="34mm"/>
					<fo:table-column column-width="14mm"/>
					<fo:table-column column-width="25mm"/>
					<fo:table-column column-width="25mm"/>
					<fo:table-header font-weight="bold" border-bottom="0.5pt solid black">
						<fo:table-row>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Name, Vorname|Nom, prénom|Cognome, nome'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'AHV-Nummer|Numéro AVS|Numero AVS'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Institution|Institution|Istituzione'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Periode|Période|Periodo'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Tarif|Barème|Tariffa'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Steuerbarer Lohn|Salaire soumis|Salario soggetto'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Quellensteuer|Impôt à la source|Imposta alla fonte'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
						</fo:table-row>
					</fo:table-header>
					<fo:table-body>
						<xsl:for-each select="$confirmed">
							<fo:table-row keep-with-next.within-page="always">
								<xsl:call-template name="person-cells"/>
								<xsl:call-template name="cell"><xsl:with-param name="v"><xsl:call-template name="institution"/></xsl:with-param></xsl:call-template>
								<xsl:call-template name="cell"><xsl:with-param name="v"><xsl:call-template name="period"/></xsl:with-param></xsl:call-template>
								<xsl:call-template name="cell"><xsl:with-param name="v" select="*[local-name()='TaxAtSourceCode']"/></xsl:call-template>
								<xsl:call-template name="amount-cell"><xsl:with-param name="v" select="*[local-name()='TaxableEarning']"/></xsl:call-template>
								<xsl:call-template name="amount-cell"><xsl:with-param name="v" select="*[local-name()='TaxAtSourceAmount']"/></xsl:call-template>
							</fo:table-row>
							<xsl:for-each select="*[local-name()='Confirmation']">
								<fo:table-row>
									<xsl:if test="position() != last()"><xsl:attribute name="keep-with-next.within-page">always</xsl:attribute></xsl:if>
									<fo:table-cell number-columns-spanned="2"><fo:block/></fo:table-cell>
									<fo:table-cell number-columns-spanned="5" padding="0 1mm 1mm 1mm">
										<fo:block font-style="italic"><xsl:value-of select="."/></fo:block>
									</fo:table-cell>
								</fo:table-row>
							</xsl:for-each>
						</xsl:for-each>
					</fo:table-body>
				</fo:table>
			</xsl:when>
			<xsl:otherwise>
				<fo:block space-after="6mm"><xsl:call-template name="tr"><xsl:with-param name="s" select="'Keine Bestätigungen|Aucune confirmation|Nessuna conferma'"/></xsl:call-template></fo:block>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- warnings per person -->
	<xsl:template name="warnings">
		<xsl:call-template name="title"><xsl:with-param name="s" select="'Warnungen|Avertissements|Avvertimenti'"/></xsl:call-template>
		<xsl:variable name="warnings" select="$persons/*[local-name()='Warning']"/>
		<xsl:choose>
			<xsl:when test="$warnings">
				<fo:table table-layout="fixed" width="100%" border-bottom="0.5pt solid black" space-after="6mm">
					<fo:table-column column-width="44mm"/>
					<fo:table-column column-width="28mm"/>
					<fo:table-column column-width="18mm"/>
					<fo:table-column column-width="96mm"/>
					<fo:table-header font-weight="bold" border-bottom="0.5pt solid black">
						<fo:table-row>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Name, Vorname|Nom, prénom|Cognome, nome'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'AHV-Nummer|Numéro AVS|Numero AVS'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Code|Code|Codice'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Warnung|Avertissement|Avvertimento'"/></xsl:call-template>
						</fo:table-row>
					</fo:table-header>
					<fo:table-body>
						<xsl:for-each select="$warnings">
							<fo:table-row>
								<xsl:call-template name="person-cells"/>
								<xsl:call-template name="cell"><xsl:with-param name="v" select="*[local-name()='Code']"/></xsl:call-template>
								<xsl:call-template name="cell"><xsl:with-param name="v" select="*[local-name()='Text']"/></xsl:call-template>
							</fo:table-row>
						</xsl:for-each>
					</fo:table-body>
				</fo:table>
			</xsl:when>
			<xsl:otherwise>
				<fo:block space-after="6mm"><xsl:call-template name="tr"><xsl:with-param name="s" select="'Keine Warnungen|Aucun avertissement|Nessun avvertimento'"/></xsl:call-template></fo:block>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- salaries awaiting a correction from the company -->
	<xsl:template name="corrections">
		<xsl:call-template name="title"><xsl:with-param name="s" select="'Korrektur durch die Firma erwartet|Correction attendue de l’entreprise|Correzione attesa dall’azienda'"/></xsl:call-template>
		<xsl:variable name="awaiting" select="$salaries[*[local-name()='AwaitCorrectionFromCompany']]"/>
		<xsl:choose>
			<xsl:when test="$awaiting">
				<fo:table table-layout="fixed" width="100%" border-bottom="0.5pt solid black" space-after="6mm">
					<fo:table-column column-width="44mm"/>
					<fo:table-column column-width="28mm"/>
					<fo:table-column column-width="18mm"/>
					<fo:table-column column-width="36mm"/>
					<fo:table-column column-width="60mm"/>
					<fo:table-header font-weight="bold" border-bottom="0.5pt solid black">
						<fo:table-row>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Name, Vorname|Nom, prénom|Cognome, nome'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'AHV-Nummer|Numéro AVS|Numero AVS'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Institution|Institution|Istituzione'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Periode|Période|Periodo'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Grund|Motif|Motivo'"/></xsl:call-template>
						</fo:table-row>
					</fo:table-header>
					<fo:table-body>
						<xsl:for-each select="$awaiting">
							<fo:table-row>
								<xsl:call-template name="person-cells"/>
								<xsl:call-template name="cell"><xsl:with-param name="v"><xsl:call-template name="institution"/></xsl:with-param></xsl:call-template>
								<xsl:call-template name="cell"><xsl:with-param name="v"><xsl:call-template name="period"/></xsl:with-param></xsl:call-template>
								<xsl:call-template name="cell"><xsl:with-param name="v" select="*[local-name()='AwaitCorrectionFromCompany']"/></xsl:call-template>
							</fo:table-row>
						</xsl:for-each>
					</fo:table-body>
				</fo:table>
			</xsl:when>
			<xsl:otherwise>
				<fo:block space-after="6mm"><xsl:call-template name="tr"><xsl:with-param name="s" select="'Keine|Aucune|Nessuna'"/></xsl:call-template></fo:block>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- name and SV-AS number of the person holding the context element -->
	<xsl:template name="person-cells">
		<xsl:variable name="p" select="ancestor::*[local-name()='Person'][1]/*[local-name()='Particulars']"/>
		<xsl:call-template name="cell"><xsl:with-param name="v" select="concat($p/*[local-name()='Lastname'], ', ', $p/*[local-name()='Firstname'])"/></xsl:call-template>
		<xsl:call-template name="cell"><xsl:with-param name="v" select="$p/*[local-name()='Social-InsuranceIdentification']/*"/></xsl:call-template>
	</xsl:template>

	<!-- the salary's institution, with its canton where the document names the institution -->
	<xsl:template name="institution">
		<xsl:variable name="canton" select="key('institution', @institutionIDRef)/*[local-name()='CantonID']"/>
		<xsl:value-of select="substring(@institutionIDRef, 2)"/>
		<xsl:if test="$canton"><xsl:value-of select="concat(' (', $canton, ')')"/></xsl:if>
	</xsl:template>

	<xsl:template name="title">
		<xsl:param name="s"/>
		<fo:block font-weight="bold" font-size="10pt" space-after="2mm" keep-with-next.within-page="always">
			<xsl:call-template name="tr"><xsl:with-param name="s" select="$s"/></xsl:call-template>
		</fo:block>
	</xsl:template>

	<!-- page header: company, title, file, date -->
	<xsl:template name="header">
		<xsl:variable name="desc" select="$company/*[local-name()='CompanyDescription']"/>
		<xsl:variable name="addr" select="$desc/*[local-name()='Address']"/>
		<fo:table table-layout="fixed" width="100%" border-bottom="0.5pt solid black">
			<fo:table-column column-width="35%"/>
			<fo:table-column column-width="40%"/>
			<fo:table-column column-width="25%"/>
			<fo:table-body>
				<fo:table-row>
					<fo:table-cell>
						<fo:block font-weight="bold" font-size="10pt"><xsl:value-of select="$desc/*[local-name()='HR-RC-Name']"/></fo:block>
						<fo:block><xsl:value-of select="$addr/*[local-name()='Street']"/></fo:block>
						<fo:block><xsl:value-of select="concat($addr/*[local-name()='ZIP-Code'], ' ', $addr/*[local-name()='City'])"/></fo:block>
						<fo:block><xsl:value-of select="$desc/*[starts-with(local-name(), 'UID')]"/></fo:block>
					</fo:table-cell>
					<fo:table-cell>
						<fo:block font-weight="bold" font-size="13pt">
							<xsl:call-template name="tr"><xsl:with-param name="s" select="'Quellensteuer-Ergebnis|Résultat de l’impôt à la source|Risultato dell’imposta alla fonte'"/></xsl:call-template>
						</fo:block>
					</fo:table-cell>
					<fo:table-cell text-align="end">
						<fo:block><xsl:call-template name="tr"><xsl:with-param name="s" select="'Datei|Fichier|File'"/></xsl:call-template>: <xsl:value-of select="$filename"/></fo:block>
						<fo:block><xsl:call-template name="tr"><xsl:with-param name="s" select="'Datum|Date|Data'"/></xsl:call-template>: <xsl:value-of select="$currentDate"/></fo:block>
					</fo:table-cell>
				</fo:table-row>
			</fo:table-body>
		</fo:table>
	</xsl:template>

	<!-- page footer: generator, version, page x of y -->
	<xsl:template name="footer">
		<fo:block text-align-last="justify" font-size="7pt" border-top="0.5pt solid black" padding-top="1mm">
			<xsl:value-of select="concat($Generator, ' ', $Version)"/>
			<fo:leader leader-pattern="space"/>
			<xsl:call-template name="tr"><xsl:with-param name="s" select="'Seite|Page|Pagina'"/></xsl:call-template>
			<xsl:text> </xsl:text><fo:page-number/>
			<xsl:text> / </xsl:text><fo:page-number-citation ref-id="last"/>
		</fo:block>
	</xsl:template>

	<!-- $s holds "german|french|italian"; gives the text of $language (german by default) -->
	<xsl:template name="tr">
		<xsl:param name="s"/>
		<xsl:choose>
			<xsl:when test="$language = 'fr'"><xsl:value-of select="substring-before(substring-after($s, '|'), '|')"/></xsl:when>
			<xsl:when test="$language = 'it'"><xsl:value-of select="substring-after(substring-after($s, '|'), '|')"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="substring-before($s, '|')"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template name="th">
		<xsl:param name="s"/>
		<xsl:param name="align" select="'start'"/>
		<fo:table-cell padding="1mm" text-align="{$align}" display-align="after">
			<fo:block><xsl:call-template name="tr"><xsl:with-param name="s" select="$s"/></xsl:call-template></fo:block>
		</fo:table-cell>
	</xsl:template>

	<xsl:template name="cell">
		<xsl:param name="v"/>
		<fo:table-cell padding="1mm"><fo:block><xsl:value-of select="$v"/></fo:block></fo:table-cell>
	</xsl:template>

	<xsl:template name="amount-cell">
		<xsl:param name="v"/>
		<fo:table-cell padding="1mm" text-align="end">
			<fo:block>
				<xsl:if test="string($v) != ''"><xsl:value-of select="format-number($v, $amountPattern, 'ch')"/></xsl:if>
			</fo:block>
		</fo:table-cell>
	</xsl:template>

	<!-- xs:date 2013-01-31 as 31.01.2013 -->
	<xsl:template name="date">
		<xsl:param name="d"/>
		<xsl:if test="string-length($d) &gt;= 10">
			<xsl:value-of select="concat(substring($d, 9, 2), '.', substring($d, 6, 2), '.', substring($d, 1, 4))"/>
		</xsl:if>
	</xsl:template>

	<!-- Period (from, until) of the context element -->
	<xsl:template name="period">
		<xsl:variable name="period" select="*[local-name()='Period']"/>
		<xsl:call-template name="date"><xsl:with-param name="d" select="$period/*[local-name()='from']"/></xsl:call-template>
		<xsl:text> – </xsl:text>
		<xsl:call-template name="date"><xsl:with-param name="d" select="$period/*[local-name()='until']"/></xsl:call-template>
	</xsl:template>

</xsl:stylesheet>
