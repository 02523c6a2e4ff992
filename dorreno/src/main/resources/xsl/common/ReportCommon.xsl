<?xml version="1.0" encoding="UTF-8"?>
<!--
	Common module of the PDF reports (XSLT 1.0 to XSL-FO), shared by every version and both programs.
	Elements are matched by local-name(), so one module serves the namespaces of 20051002, 20090803,
	20130514 and 20200220. A report module imports this one and overrides the named templates
	"report-title" and "report-body"; the root template below builds the page with the header
	(company, file name, date, generator and version), the footer and the background image.
	Parameters (AbstractReport): language (de|fr|it), currentDate, filename, Generator, Version,
	backgroundImage (URL), tempDir.
-->
<xsl:stylesheet version="1.0"
		xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:fo="http://www.w3.org/1999/XSL/Format"
		xmlns:exsl="http://exslt.org/common"
		exclude-result-prefixes="exsl">

	<xsl:output method="xml" encoding="UTF-8" indent="no"/>

	<xsl:param name="language" select="'de'"/>
	<xsl:param name="currentDate"/>
	<xsl:param name="filename"/>
	<xsl:param name="Generator" select="'Viewgen'"/>
	<xsl:param name="Version"/>
	<xsl:param name="backgroundImage"/>
	<xsl:param name="tempDir"/>

	<xsl:decimal-format name="ch" grouping-separator="&#8217;" decimal-separator="."/>

	<xsl:variable name="lang">
		<xsl:choose>
			<xsl:when test="$language = 'fr' or $language = 'it'"><xsl:value-of select="$language"/></xsl:when>
			<xsl:otherwise>de</xsl:otherwise>
		</xsl:choose>
	</xsl:variable>

	<!-- the document's parts, whatever its root (SalaryDeclaration, SalaryResult, SOAP envelope) -->
	<xsl:variable name="company" select="(//*[local-name() = 'Company'])[1]"/>
	<xsl:variable name="description" select="$company/*[local-name() = 'CompanyDescription']"/>
	<xsl:variable name="institutions" select="$company/*[local-name() = 'Institutions']/*"/>
	<xsl:variable name="persons" select="$company/*[local-name() = 'Staff']/*[local-name() = 'Person']"/>

	<!-- texts in the three languages; a report module adds its own in $reportTexts -->
	<xsl:variable name="commonTextsRtf">
		<t k="company" de="Firma" fr="Entreprise" it="Ditta"/>
		<t k="uid" de="UID" fr="IDE" it="IDI"/>
		<t k="file" de="Datei" fr="Fichier" it="File"/>
		<t k="created" de="Erstellt am" fr="Créé le" it="Creato il"/>
		<t k="generator" de="Erstellt mit" fr="Généré par" it="Generato da"/>
		<t k="page" de="Seite" fr="Page" it="Pagina"/>
		<t k="of" de="von" fr="de" it="di"/>
		<t k="total" de="Total" fr="Total" it="Totale"/>
		<t k="persons" de="Personen" fr="Personnes" it="Persone"/>
		<t k="svas" de="SV-Nummer" fr="N° AVS" it="N. AVS"/>
		<t k="name" de="Name, Vorname" fr="Nom, prénom" it="Cognome, nome"/>
		<t k="birth" de="Geburtsdatum" fr="Date de naissance" it="Data di nascita"/>
		<t k="sex" de="Geschlecht" fr="Sexe" it="Sesso"/>
		<t k="period" de="Periode" fr="Période" it="Periodo"/>
		<t k="code" de="Code" fr="Code" it="Codice"/>
		<t k="canton" de="Kanton" fr="Canton" it="Cantone"/>
		<t k="customer" de="Kunden-Nr." fr="N° de client" it="N. cliente"/>
		<t k="noData" de="Das Dokument enthält keine Daten für diesen Bericht." fr="Le document ne contient aucune donnée pour ce rapport." it="Il documento non contiene dati per questo rapporto."/>
		<t k="AHV-AVS-Income" de="AHV-Lohn" fr="Salaire AVS" it="Salario AVS"/>
		<t k="ALV-AC-Income" de="ALV-Lohn" fr="Salaire AC" it="Salario AD"/>
		<t k="FreeIncome" de="AHV-freier Lohn" fr="Salaire exonéré AVS" it="Salario esente AVS"/>
		<t k="FAK-CAF-Income" de="FAK-Lohn" fr="Salaire CAF" it="Salario CAF"/>
		<t k="UVG-LAA-Income" de="UVG-Lohn" fr="Salaire LAA" it="Salario LAINF"/>
		<t k="UVGZ-LAAC-Income" de="UVGZ-Lohn" fr="Salaire LAAC" it="Salario LAINF compl."/>
		<t k="KTG-AMC-Income" de="KTG-Lohn" fr="Salaire AMC" it="Salario IGM"/>
		<t k="GrossIncome" de="Bruttolohn" fr="Salaire brut" it="Salario lordo"/>
	</xsl:variable>
	<xsl:variable name="reportTextsRtf"/>
	<xsl:variable name="texts" select="exsl:node-set($commonTextsRtf)/t | exsl:node-set($reportTextsRtf)/t"/>

	<!-- text of key k in the report language -->
	<xsl:template name="t">
		<xsl:param name="k"/>
		<xsl:variable name="e" select="$texts[@k = $k][1]"/>
		<xsl:choose>
			<xsl:when test="$e/@*[name() = $lang]"><xsl:value-of select="$e/@*[name() = $lang]"/></xsl:when>
			<xsl:when test="$e"><xsl:value-of select="$e/@de"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="$k"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- overridden by each report -->
	<xsl:template name="report-title"/>
	<xsl:template name="report-body"/>

	<xsl:template match="/">
		<xsl:variable name="title"><xsl:call-template name="report-title"/></xsl:variable>
		<fo:root font-family="LiberationSans" font-size="9pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="A4" page-height="297mm" page-width="210mm"
						margin-top="10mm" margin-bottom="10mm" margin-left="12mm" margin-right="12mm">
					<fo:region-body margin-top="14mm" margin-bottom="12mm">
						<xsl:if test="string($backgroundImage)">
							<xsl:attribute name="background-image">url('<xsl:value-of select="$backgroundImage"/>')</xsl:attribute>
							<xsl:attribute name="background-repeat">no-repeat</xsl:attribute>
							<xsl:attribute name="background-position-horizontal">center</xsl:attribute>
							<xsl:attribute name="background-position-vertical">center</xsl:attribute>
						</xsl:if>
					</fo:region-body>
					<fo:region-before extent="10mm"/>
					<fo:region-after extent="8mm"/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="A4">
				<fo:static-content flow-name="xsl-region-before">
					<fo:block text-align-last="justify" border-bottom="0.5pt solid black" padding-bottom="1mm">
						<fo:inline font-family="LiberationSerif" font-weight="bold" font-size="12pt"><xsl:value-of select="$title"/></fo:inline>
						<fo:leader leader-pattern="space"/>
						<xsl:value-of select="$description/*[local-name() = 'HR-RC-Name']"/>
					</fo:block>
				</fo:static-content>
				<fo:static-content flow-name="xsl-region-after">
					<fo:block text-align-last="justify" font-size="7pt" border-top="0.5pt solid black" padding-top="1mm">
						<xsl:value-of select="concat($Generator, ' ', $Version, ' – ', $currentDate, ' – ', $filename)"/>
						<fo:leader leader-pattern="space"/>
						<xsl:call-template name="t"><xsl:with-param name="k" select="'page'"/></xsl:call-template>
						<xsl:text> </xsl:text><fo:page-number/><xsl:text> </xsl:text>
						<xsl:call-template name="t"><xsl:with-param name="k" select="'of'"/></xsl:call-template>
						<xsl:text> </xsl:text><fo:page-number-citation ref-id="report-end"/>
					</fo:block>
				</fo:static-content>
				<fo:flow flow-name="xsl-region-body">
					<xsl:call-template name="company-header"/>
					<xsl:call-template name="report-body"/>
					<fo:block id="report-end"/>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>

	<!-- the header at the start of the flow; a report may move it elsewhere -->
	<xsl:template name="company-header">
		<xsl:call-template name="company-block"/>
	</xsl:template>

	<!-- company (name, address, UID) beside file name, date, generator and version -->
	<xsl:template name="company-block">
		<fo:table table-layout="fixed" width="100%" space-after="5mm">
			<fo:table-column column-width="proportional-column-width(1)"/>
			<fo:table-column column-width="proportional-column-width(1)"/>
			<fo:table-body>
				<fo:table-row>
					<fo:table-cell>
						<fo:block font-weight="bold"><xsl:value-of select="$description/*[local-name() = 'HR-RC-Name']"/></fo:block>
						<xsl:call-template name="address">
							<xsl:with-param name="a" select="$description/*[local-name() = 'Address']"/>
						</xsl:call-template>
						<xsl:for-each select="$description/*[local-name() = 'UID-EHRA' or local-name() = 'UID-BFS' or local-name() = 'UID']">
							<fo:block>
								<xsl:call-template name="t"><xsl:with-param name="k" select="'uid'"/></xsl:call-template>
								<xsl:value-of select="concat(': ', normalize-space(.))"/>
							</fo:block>
						</xsl:for-each>
					</fo:table-cell>
					<fo:table-cell>
						<xsl:call-template name="label-line">
							<xsl:with-param name="k" select="'file'"/>
							<xsl:with-param name="v" select="$filename"/>
						</xsl:call-template>
						<xsl:call-template name="label-line">
							<xsl:with-param name="k" select="'created'"/>
							<xsl:with-param name="v" select="$currentDate"/>
						</xsl:call-template>
						<xsl:call-template name="label-line">
							<xsl:with-param name="k" select="'generator'"/>
							<xsl:with-param name="v" select="concat($Generator, ' ', $Version)"/>
						</xsl:call-template>
					</fo:table-cell>
				</fo:table-row>
			</fo:table-body>
		</fo:table>
	</xsl:template>

	<xsl:template name="label-line">
		<xsl:param name="k"/>
		<xsl:param name="v"/>
		<fo:block>
			<xsl:call-template name="t"><xsl:with-param name="k" select="$k"/></xsl:call-template>
			<xsl:value-of select="concat(': ', $v)"/>
		</fo:block>
	</xsl:template>

	<!-- the lines of an address: the other lines in document order, then ZIP-Code City, then Country -->
	<xsl:template name="address">
		<xsl:param name="a"/>
		<xsl:for-each select="$a/*[not(local-name() = 'ZIP-Code' or local-name() = 'City' or local-name() = 'Country')]">
			<fo:block><xsl:value-of select="."/></fo:block>
		</xsl:for-each>
		<fo:block><xsl:value-of select="concat($a/*[local-name() = 'ZIP-Code'], ' ', $a/*[local-name() = 'City'])"/></fo:block>
		<xsl:for-each select="$a/*[local-name() = 'Country']">
			<fo:block><xsl:value-of select="."/></fo:block>
		</xsl:for-each>
	</xsl:template>

	<!-- 85000.00 as 85’000.00; a value that is no number stays as it is -->
	<xsl:template name="amount">
		<xsl:param name="v"/>
		<xsl:choose>
			<xsl:when test="string(number($v)) != 'NaN'"><xsl:value-of select="format-number($v, '#&#8217;##0.00', 'ch')"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="$v"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- xs:date 2013-04-12 as 12.04.2013 -->
	<xsl:template name="date">
		<xsl:param name="d"/>
		<xsl:choose>
			<xsl:when test="string-length($d) &gt;= 10 and substring($d, 5, 1) = '-'">
				<xsl:value-of select="concat(substring($d, 9, 2), '.', substring($d, 6, 2), '.', substring($d, 1, 4))"/>
			</xsl:when>
			<xsl:otherwise><xsl:value-of select="$d"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- a Period element as from – until -->
	<xsl:template name="period">
		<xsl:param name="p"/>
		<xsl:call-template name="date"><xsl:with-param name="d" select="$p/*[local-name() = 'from']"/></xsl:call-template>
		<xsl:text> – </xsl:text>
		<xsl:call-template name="date"><xsl:with-param name="d" select="$p/*[local-name() = 'until']"/></xsl:call-template>
	</xsl:template>

	<xsl:template name="heading">
		<xsl:param name="text"/>
		<fo:block font-weight="bold" font-size="10pt" space-before="4mm" space-after="2mm" keep-with-next="always">
			<xsl:value-of select="$text"/>
		</fo:block>
	</xsl:template>

	<xsl:template name="no-data">
		<fo:block space-before="4mm">
			<xsl:call-template name="t"><xsl:with-param name="k" select="'noData'"/></xsl:call-template>
		</fo:block>
	</xsl:template>

	<xsl:template name="th">
		<xsl:param name="k"/>
		<xsl:param name="align" select="'start'"/>
		<fo:table-cell padding="1pt" border-bottom="0.5pt solid black">
			<fo:block font-weight="bold" text-align="{$align}">
				<xsl:call-template name="t"><xsl:with-param name="k" select="$k"/></xsl:call-template>
			</fo:block>
		</fo:table-cell>
	</xsl:template>

	<xsl:template name="td-amount">
		<xsl:param name="v"/>
		<fo:table-cell padding="1pt">
			<fo:block text-align="end"><xsl:call-template name="amount"><xsl:with-param name="v" select="$v"/></xsl:call-template></fo:block>
		</fo:table-cell>
	</xsl:template>

	<!-- Particulars of the person that holds the context node: SV-AS number, name, birth date -->
	<xsl:template name="person-cells">
		<xsl:variable name="p" select="ancestor-or-self::*[local-name() = 'Person'][1]/*[local-name() = 'Particulars']"/>
		<fo:table-cell padding="1pt"><fo:block><xsl:value-of select="normalize-space($p/*[local-name() = 'Social-InsuranceIdentification'])"/></fo:block></fo:table-cell>
		<fo:table-cell padding="1pt"><fo:block><xsl:value-of select="concat($p/*[local-name() = 'Lastname'], ', ', $p/*[local-name() = 'Firstname'])"/></fo:block></fo:table-cell>
		<fo:table-cell padding="1pt"><fo:block><xsl:call-template name="date"><xsl:with-param name="d" select="$p/*[local-name() = 'DateOfBirth']"/></xsl:call-template></fo:block></fo:table-cell>
	</xsl:template>

	<!--
		One section per institution of kind $inst (local name, e.g. AHV-AVS) with the rows that refer to it,
		then the rows that refer to none. The section body is the named template "section-body".
	-->
	<xsl:template name="by-institution">
		<xsl:param name="inst"/>
		<xsl:param name="rows"/>
		<xsl:param name="a1"/>
		<xsl:param name="a2"/>
		<xsl:param name="a3"/>
		<xsl:param name="code"/>
		<xsl:variable name="insts" select="$institutions[local-name() = $inst]"/>
		<xsl:for-each select="$insts">
			<xsl:call-template name="heading">
				<xsl:with-param name="text" select="concat($inst, ': ', *[local-name() = 'Name'], ' (', *[local-name() = 'CustomerIdentity'], ')')"/>
			</xsl:call-template>
			<xsl:call-template name="section-body">
				<xsl:with-param name="rows" select="$rows[@institutionIDRef = current()/@institutionID]"/>
				<xsl:with-param name="a1" select="$a1"/>
				<xsl:with-param name="a2" select="$a2"/>
				<xsl:with-param name="a3" select="$a3"/>
				<xsl:with-param name="code" select="$code"/>
			</xsl:call-template>
		</xsl:for-each>
		<xsl:variable name="rest" select="$rows[not(@institutionIDRef = $insts/@institutionID)]"/>
		<xsl:if test="$rest or not($insts)">
			<xsl:call-template name="section-body">
				<xsl:with-param name="rows" select="$rest"/>
				<xsl:with-param name="a1" select="$a1"/>
				<xsl:with-param name="a2" select="$a2"/>
				<xsl:with-param name="a3" select="$a3"/>
				<xsl:with-param name="code" select="$code"/>
			</xsl:call-template>
		</xsl:if>
	</xsl:template>

	<xsl:template name="section-body">
		<xsl:param name="rows"/>
		<xsl:param name="a1"/>
		<xsl:param name="a2"/>
		<xsl:param name="a3"/>
		<xsl:param name="code"/>
		<xsl:call-template name="salary-table">
			<xsl:with-param name="rows" select="$rows"/>
			<xsl:with-param name="a1" select="$a1"/>
			<xsl:with-param name="a2" select="$a2"/>
			<xsl:with-param name="a3" select="$a3"/>
			<xsl:with-param name="code" select="$code"/>
		</xsl:call-template>
	</xsl:template>

	<!--
		A row per salary element of $rows: SV-AS number, name, birth date, period, the child $code (if
		given) and the amounts $a1, $a2, $a3 (child local names, '' = no column); then the totals.
	-->
	<xsl:template name="salary-table">
		<xsl:param name="rows"/>
		<xsl:param name="a1"/>
		<xsl:param name="a2"/>
		<xsl:param name="a3"/>
		<xsl:param name="code"/>
		<xsl:choose>
			<xsl:when test="not($rows)"><xsl:call-template name="no-data"/></xsl:when>
			<xsl:otherwise>
				<fo:table table-layout="fixed" width="100%" font-size="8pt" space-after="3mm">
					<fo:table-column column-width="25mm"/>
					<fo:table-column column-width="proportional-column-width(1)"/>
					<fo:table-column column-width="20mm"/>
					<fo:table-column column-width="37mm"/>
					<xsl:if test="$code"><fo:table-column column-width="10mm"/></xsl:if>
					<xsl:if test="$a1"><fo:table-column column-width="21mm"/></xsl:if>
					<xsl:if test="$a2"><fo:table-column column-width="21mm"/></xsl:if>
					<xsl:if test="$a3"><fo:table-column column-width="21mm"/></xsl:if>
					<fo:table-header>
						<fo:table-row>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'svas'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'name'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'birth'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'period'"/></xsl:call-template>
							<xsl:if test="$code"><xsl:call-template name="th"><xsl:with-param name="k" select="'code'"/></xsl:call-template></xsl:if>
							<xsl:if test="$a1"><xsl:call-template name="th"><xsl:with-param name="k" select="$a1"/><xsl:with-param name="align" select="'end'"/></xsl:call-template></xsl:if>
							<xsl:if test="$a2"><xsl:call-template name="th"><xsl:with-param name="k" select="$a2"/><xsl:with-param name="align" select="'end'"/></xsl:call-template></xsl:if>
							<xsl:if test="$a3"><xsl:call-template name="th"><xsl:with-param name="k" select="$a3"/><xsl:with-param name="align" select="'end'"/></xsl:call-template></xsl:if>
						</fo:table-row>
					</fo:table-header>
					<fo:table-body>
						<xsl:for-each select="$rows">
							<fo:table-row>
								<xsl:call-template name="person-cells"/>
								<fo:table-cell padding="1pt"><fo:block><xsl:call-template name="period"><xsl:with-param name="p" select="*[local-name() = 'Period']"/></xsl:call-template></fo:block></fo:table-cell>
								<xsl:if test="$code"><fo:table-cell padding="1pt"><fo:block><xsl:value-of select="*[local-name() = $code]"/></fo:block></fo:table-cell></xsl:if>
								<xsl:if test="$a1"><xsl:call-template name="td-amount"><xsl:with-param name="v" select="*[local-name() = $a1]"/></xsl:call-template></xsl:if>
								<xsl:if test="$a2"><xsl:call-template name="td-amount"><xsl:with-param name="v" select="*[local-name() = $a2]"/></xsl:call-template></xsl:if>
								<xsl:if test="$a3"><xsl:call-template name="td-amount"><xsl:with-param name="v" select="*[local-name() = $a3]"/></xsl:call-template></xsl:if>
							</fo:table-row>
						</xsl:for-each>
						<fo:table-row font-weight="bold" border-top="0.5pt solid black">
							<fo:table-cell padding="1pt" number-columns-spanned="{4 + boolean($code)}">
								<fo:block>
									<xsl:call-template name="t"><xsl:with-param name="k" select="'total'"/></xsl:call-template>
									<xsl:text> (</xsl:text>
									<xsl:call-template name="t"><xsl:with-param name="k" select="'persons'"/></xsl:call-template>
									<xsl:value-of select="concat(': ', count($rows/ancestor::*[local-name() = 'Person']), ')')"/>
								</fo:block>
							</fo:table-cell>
							<xsl:if test="$a1"><xsl:call-template name="td-amount"><xsl:with-param name="v" select="sum($rows/*[local-name() = $a1])"/></xsl:call-template></xsl:if>
							<xsl:if test="$a2"><xsl:call-template name="td-amount"><xsl:with-param name="v" select="sum($rows/*[local-name() = $a2])"/></xsl:call-template></xsl:if>
							<xsl:if test="$a3"><xsl:call-template name="td-amount"><xsl:with-param name="v" select="sum($rows/*[local-name() = $a3])"/></xsl:call-template></xsl:if>
						</fo:table-row>
					</fo:table-body>
				</fo:table>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

</xsl:stylesheet>
