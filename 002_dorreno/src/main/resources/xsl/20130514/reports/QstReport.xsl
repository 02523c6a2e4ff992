<?xml version="1.0" encoding="UTF-8"?>
<!--
  QstReport: tax-at-source statement of one institution (XSL-FO).
  Input: a declaration narrowed by qst/FilterQstInstID.xsl to one Institutions/TaxAtSource and its persons.
  Shows the institution (canton, customer identity) and per person the tax-at-source salaries for it,
  with totals. Should several TaxAtSource institutions be present, each gets its own page sequence.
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

	<xsl:decimal-format name="ch" grouping-separator="'"/>
	<xsl:variable name="amountPattern">#'##0.00</xsl:variable>

	<xsl:variable name="company" select="(//*[local-name()='Company'])[1]"/>
	<xsl:variable name="persons" select="$company/*[local-name()='Staff']/*[local-name()='Person']"/>

	<xsl:template match="/">
		<fo:root font-family="sans-serif" font-size="8pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="page" page-width="297mm" page-height="210mm"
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
			<xsl:apply-templates select="$company/*[local-name()='Institutions']/*[local-name()='TaxAtSource']"/>
			<xsl:if test="not($company/*[local-name()='Institutions']/*[local-name()='TaxAtSource'])">
				<fo:page-sequence master-reference="page">
					<fo:flow flow-name="xsl-region-body">
						<fo:block>
							<xsl:call-template name="tr"><xsl:with-param name="s" select="'Keine Quellensteuer-Institution|Aucune institution d’impôt à la source|Nessuna istituzione d’imposta alla fonte'"/></xsl:call-template>
						</fo:block>
					</fo:flow>
				</fo:page-sequence>
			</xsl:if>
		</fo:root>
	</xsl:template>

	<!-- one institution -->
	<xsl:template match="*[local-name()='TaxAtSource']">
		<xsl:variable name="id" select="@institutionID"/>
		<xsl:variable name="salaries" select="$persons/*[local-name()='TaxAtSourceSalaries']/*[local-name()='TaxAtSourceSalary'][@institutionIDRef = $id]"/>
		<xsl:variable name="last" select="concat('last-', generate-id())"/>
		<fo:page-sequence master-reference="page" initial-page-number="1">
			<fo:static-content flow-name="xsl-region-before">
				<xsl:call-template name="header"/>
			</fo:static-content>
			<fo:static-content flow-name="xsl-region-after">
				<xsl:call-template name="footer">
					<xsl:with-param name="last" select="$last"/>
				</xsl:call-template>
			</fo:static-content>
			<fo:flow flow-name="xsl-region-body">
				<fo:table table-layout="fixed" width="120mm" space-after="5mm" font-size="9pt">
					<fo:table-column column-width="45mm"/>
					<fo:table-column column-width="75mm"/>
					<fo:table-body>
						<xsl:call-template name="row">
							<xsl:with-param name="label" select="'Kanton|Canton|Cantone'"/>
							<xsl:with-param name="value" select="*[local-name()='CantonID']"/>
						</xsl:call-template>
						<xsl:call-template name="row">
							<xsl:with-param name="label" select="'Kundennummer|Numéro de client|Numero cliente'"/>
							<xsl:with-param name="value" select="*[local-name()='CustomerIdentity']"/>
						</xsl:call-template>
						<xsl:call-template name="row">
							<xsl:with-param name="label" select="'Institution|Institution|Istituzione'"/>
							<xsl:with-param name="value" select="substring($id, 2)"/>
						</xsl:call-template>
					</fo:table-body>
				</fo:table>
				<fo:table table-layout="fixed" width="100%" border-bottom="0.5pt solid black">
					<fo:table-column column-width="50mm"/>
					<fo:table-column column-width="30mm"/>
					<fo:table-column column-width="18mm"/>
					<fo:table-column column-width="23mm"/>
					<fo:table-column column-width="35mm"/>
					<fo:table-column column-width="14mm"/>
					<fo:table-column column-width="33mm"/>
					<fo:table-column column-width="33mm"/>
					<fo:table-column column-width="37mm"/>
					<fo:table-header font-weight="bold" border-bottom="0.5pt solid black">
						<fo:table-row>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Name, Vorname|Nom, prénom|Cognome, nome'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'AHV-Nummer|Numéro AVS|Numero AVS'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Pers.-Nr.|N° pers.|N. pers.'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Geburtsdatum|Date de naissance|Data di nascita'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Periode|Période|Periodo'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Tarif|Barème|Tariffa'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Steuerbarer Lohn|Salaire soumis|Salario soggetto'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Satzbestimmender Lohn|Salaire déterminant le taux|Salario determinante per l’aliquota'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="s" select="'Quellensteuer|Impôt à la source|Imposta alla fonte'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
						</fo:table-row>
					</fo:table-header>
					<fo:table-footer font-weight="bold" border-top="0.5pt solid black">
						<fo:table-row>
							<fo:table-cell number-columns-spanned="6" padding="1mm">
								<fo:block>
									<xsl:call-template name="tr"><xsl:with-param name="s" select="'Total|Total|Totale'"/></xsl:call-template>
									<xsl:value-of select="concat(' (', count($persons[*/*[local-name()='TaxAtSourceSalary'][@institutionIDRef = $id]]), ' ')"/>
									<xsl:call-template name="tr"><xsl:with-param name="s" select="'Personen|personnes|persone'"/></xsl:call-template>
									<xsl:text>)</xsl:text>
								</fo:block>
							</fo:table-cell>
							<xsl:call-template name="amount-cell"><xsl:with-param name="v" select="sum($salaries/*[local-name()='TaxableEarning'])"/></xsl:call-template>
							<xsl:call-template name="amount-cell"><xsl:with-param name="v" select="sum($salaries/*[local-name()='AscertainedTaxableEarning'])"/></xsl:call-template>
							<xsl:call-template name="amount-cell"><xsl:with-param name="v" select="sum($salaries/*[local-name()='TaxAtSourceAmount'])"/></xsl:call-template>
						</fo:table-row>
					</fo:table-footer>
					<fo:table-body>
						<xsl:for-each select="$persons[*/*[local-name()='TaxAtSourceSalary'][@institutionIDRef = $id]]">
							<xsl:sort select="*[local-name()='Particulars']/*[local-name()='Lastname']"/>
							<xsl:sort select="*[local-name()='Particulars']/*[local-name()='Firstname']"/>
							<xsl:variable name="p" select="*[local-name()='Particulars']"/>
							<xsl:for-each select="*/*[local-name()='TaxAtSourceSalary'][@institutionIDRef = $id]">
								<fo:table-row>
									<xsl:if test="position() &gt; 1"><xsl:attribute name="keep-with-previous.within-page">always</xsl:attribute></xsl:if>
									<xsl:choose>
										<xsl:when test="position() = 1">
											<xsl:call-template name="cell"><xsl:with-param name="v" select="concat($p/*[local-name()='Lastname'], ', ', $p/*[local-name()='Firstname'])"/></xsl:call-template>
											<xsl:call-template name="cell"><xsl:with-param name="v" select="$p/*[local-name()='Social-InsuranceIdentification']/*"/></xsl:call-template>
											<xsl:call-template name="cell"><xsl:with-param name="v" select="$p/*[local-name()='EmployeeNumber']"/></xsl:call-template>
											<xsl:call-template name="cell">
												<xsl:with-param name="v"><xsl:call-template name="date"><xsl:with-param name="d" select="$p/*[local-name()='DateOfBirth']"/></xsl:call-template></xsl:with-param>
											</xsl:call-template>
										</xsl:when>
										<xsl:otherwise>
											<fo:table-cell number-columns-spanned="4"><fo:block/></fo:table-cell>
										</xsl:otherwise>
									</xsl:choose>
									<xsl:call-template name="cell">
										<xsl:with-param name="v"><xsl:call-template name="period"/></xsl:with-param>
									</xsl:call-template>
									<xsl:call-template name="cell"><xsl:with-param name="v" select="*[local-name()='TaxAtSourceCode']"/></xsl:call-template>
									<xsl:call-template name="amount-cell"><xsl:with-param name="v" select="*[local-name()='TaxableEarning']"/></xsl:call-template>
									<xsl:call-template name="amount-cell"><xsl:with-param name="v" select="*[local-name()='AscertainedTaxableEarning']"/></xsl:call-template>
									<xsl:call-template name="amount-cell"><xsl:with-param name="v" select="*[local-name()='TaxAtSourceAmount']"/></xsl:call-template>
								</fo:table-row>
							</xsl:for-each>
						</xsl:for-each>
						<xsl:if test="not($salaries)">
							<fo:table-row>
								<fo:table-cell number-columns-spanned="9" padding="1mm">
									<fo:block><xsl:call-template name="tr"><xsl:with-param name="s" select="'Keine Personen|Aucune personne|Nessuna persona'"/></xsl:call-template></fo:block>
								</fo:table-cell>
							</fo:table-row>
						</xsl:if>
					</fo:table-body>
				</fo:table>
				<fo:block id="{$last}"/>
			</fo:flow>
		</fo:page-sequence>
	</xsl:template>

	<!-- page header: company, title, file, date -->
	<xsl:template name="header">
		<xsl:variable name="desc" select="$company/*[local-name()='CompanyDescription']"/>
		<xsl:variable name="addr" select="$desc/*[local-name()='Address']"/>
		<fo:table table-layout="fixed" width="100%" border-bottom="0.5pt solid black">
			<fo:table-column column-width="35%"/>
			<fo:table-column column-width="35%"/>
			<fo:table-column column-width="30%"/>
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
							<xsl:call-template name="tr"><xsl:with-param name="s" select="'Quellensteuer-Abrechnung|Décompte de l’impôt à la source|Conteggio dell’imposta alla fonte'"/></xsl:call-template>
						</fo:block>
						<fo:block font-size="10pt">
							<xsl:call-template name="tr"><xsl:with-param name="s" select="'Kanton|Canton|Cantone'"/></xsl:call-template>
							<xsl:value-of select="concat(' ', *[local-name()='CantonID'])"/>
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
		<xsl:param name="last"/>
		<fo:block text-align-last="justify" font-size="7pt" border-top="0.5pt solid black" padding-top="1mm">
			<xsl:value-of select="concat($Generator, ' ', $Version)"/>
			<fo:leader leader-pattern="space"/>
			<xsl:call-template name="tr"><xsl:with-param name="s" select="'Seite|Page|Pagina'"/></xsl:call-template>
			<xsl:text> </xsl:text><fo:page-number/>
			<xsl:text> / </xsl:text><fo:page-number-citation ref-id="{$last}"/>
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

	<xsl:template name="row">
		<xsl:param name="label"/>
		<xsl:param name="value"/>
		<fo:table-row>
			<fo:table-cell><fo:block font-weight="bold"><xsl:call-template name="tr"><xsl:with-param name="s" select="$label"/></xsl:call-template></fo:block></fo:table-cell>
			<fo:table-cell><fo:block><xsl:value-of select="$value"/></fo:block></fo:table-cell>
		</fo:table-row>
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
