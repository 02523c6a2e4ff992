<?xml version="1.0" encoding="UTF-8"?>
<!--
	Salary certificate (XSL-FO), shared by every version: elements are matched by local name only.
	One page per TaxSalary and TaxAnnuity of the persons fromPerson..toPerson (1-based, as the
	program counts them), only those with ResidenceCanton = CantonOnly when that is given.
	The data files that the parameters name by bare file name lie beside this module.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
	<xsl:output method="xml" encoding="UTF-8"/>

	<xsl:param name="sigValue"/>
	<xsl:param name="companySig"/>
	<xsl:param name="issuerSig"/>
	<xsl:param name="filename"/>
	<xsl:param name="tempDir"/>
	<xsl:param name="fromPerson" select="1"/>
	<xsl:param name="toPerson" select="count($persons)"/>
	<xsl:param name="alignment" select="'right'"/>
	<xsl:param name="verbose" select="'false'"/>
	<xsl:param name="lastPage" select="'false'"/>
	<xsl:param name="cantonLangFile" select="'CantonLangMap-de.xml'"/>
	<xsl:param name="language" select="'de'"/>
	<xsl:param name="standardRemarksFile" select="'StandardRemarks.xml'"/>
	<xsl:param name="labelTexteFile" select="'TaxLabelTexte.xml'"/>
	<xsl:param name="labelTxt_it" select="'true'"/>
	<xsl:param name="BarcodeFormat" select="'png'"/>
	<xsl:param name="BarcodePrefix" select="'bcdImage'"/>
	<xsl:param name="showBarcode" select="'true'"/>
	<xsl:param name="backgroundImage"/>
	<xsl:param name="Arrow"/>
	<xsl:param name="SigOK"/>
	<xsl:param name="SigBroken"/>
	<xsl:param name="SigNotChecked"/>
	<xsl:param name="SignatureMissing"/>
	<xsl:param name="Generator"/>
	<xsl:param name="Version"/>
	<xsl:param name="CantonOnly"/>

	<xsl:variable name="cantonMap" select="document($cantonLangFile)"/>
	<xsl:variable name="remarks" select="document($standardRemarksFile)"/>
	<xsl:variable name="labels" select="document($labelTexteFile)"/>
	<xsl:variable name="font" select="'LiberationSans'"/>
	<xsl:variable name="persons" select="//*[local-name() = 'Staff']/*[local-name() = 'Person']"/>
	<xsl:variable name="selected" select="$persons[position() &gt;= number($fromPerson) and position() &lt;= number($toPerson)]
		[normalize-space($CantonOnly) = '' or normalize-space(*[local-name() = 'Particulars']/*[local-name() = 'ResidenceCanton']) = normalize-space($CantonOnly)]"/>
	<xsl:variable name="company" select="//*[local-name() = 'Company']/*[local-name() = 'CompanyDescription']"/>
	<!-- Barcode images lie in tempDir; a relative tempDir is the folder of the FOP configuration, FOP's base. -->
	<xsl:variable name="imgDir">
		<xsl:choose>
			<xsl:when test="starts-with($tempDir, '/')"><xsl:value-of select="concat('file:', $tempDir, '/')"/></xsl:when>
			<xsl:when test="contains($tempDir, ':')"><xsl:value-of select="concat($tempDir, '/')"/></xsl:when>
		</xsl:choose>
	</xsl:variable>

	<xsl:template match="/">
		<fo:root font-family="{$font}" font-size="9pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="A4" page-height="297mm" page-width="210mm" margin="12mm 15mm 10mm 15mm">
					<fo:region-body margin-bottom="12mm">
						<xsl:if test="string($backgroundImage) != ''">
							<xsl:attribute name="background-image">url('<xsl:value-of select="$backgroundImage"/>')</xsl:attribute>
							<xsl:attribute name="background-repeat">no-repeat</xsl:attribute>
						</xsl:if>
					</fo:region-body>
					<fo:region-after extent="8mm"/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<xsl:for-each select="$selected">
				<xsl:variable name="personIndex" select="count(preceding-sibling::*[local-name() = 'Person']) + 1"/>
				<xsl:for-each select="*[local-name() = 'TaxSalaries']/*[local-name() = 'TaxSalary' or local-name() = 'TaxAnnuity']">
					<xsl:call-template name="certificate">
						<xsl:with-param name="personIndex" select="$personIndex"/>
					</xsl:call-template>
				</xsl:for-each>
			</xsl:for-each>
			<xsl:if test="$lastPage = 'true'">
				<xsl:call-template name="summary"/>
			</xsl:if>
		</fo:root>
	</xsl:template>

	<!-- One page: the context is a TaxSalary or TaxAnnuity. -->
	<xsl:template name="certificate">
		<xsl:param name="personIndex"/>
		<xsl:variable name="person" select="../.."/>
		<xsl:variable name="particulars" select="$person/*[local-name() = 'Particulars']"/>
		<xsl:variable name="canton" select="normalize-space($particulars/*[local-name() = 'ResidenceCanton'])"/>
		<xsl:variable name="mapped" select="string($cantonMap/*/Canton[@id = $canton]/@lang)"/>
		<xsl:variable name="lang0">
			<xsl:choose>
				<xsl:when test="$mapped != ''"><xsl:value-of select="$mapped"/></xsl:when>
				<xsl:when test="string($language) != ''"><xsl:value-of select="$language"/></xsl:when>
				<xsl:otherwise>de</xsl:otherwise>
			</xsl:choose>
		</xsl:variable>
		<xsl:variable name="lang">
			<xsl:choose>
				<xsl:when test="$lang0 = 'it' and $labelTxt_it = 'false'">en</xsl:when>
				<xsl:otherwise><xsl:value-of select="$lang0"/></xsl:otherwise>
			</xsl:choose>
		</xsl:variable>
		<xsl:variable name="type" select="local-name()"/>
		<xsl:variable name="taxIndex" select="count(preceding-sibling::*[local-name() = $type]) + 1"/>
		<xsl:variable name="imgBase">
			<xsl:value-of select="concat($imgDir, $BarcodePrefix, '_', $personIndex, '_')"/>
			<xsl:choose>
				<xsl:when test="$type = 'TaxAnnuity'"><xsl:value-of select="concat($taxIndex, '_0_')"/></xsl:when>
				<xsl:otherwise><xsl:value-of select="concat('0_', $taxIndex, '_')"/></xsl:otherwise>
			</xsl:choose>
		</xsl:variable>
		<fo:page-sequence master-reference="A4" language="{$lang}">
			<fo:static-content flow-name="xsl-region-after">
				<fo:block font-size="7pt" border-top="0.5pt solid black" padding-top="1mm">
					<xsl:value-of select="concat($filename, ' - ', $Generator, ' ', $Version, ' - ')"/>
					<xsl:call-template name="label"><xsl:with-param name="id" select="'Page'"/><xsl:with-param name="lang" select="$lang"/></xsl:call-template>
					<xsl:text> </xsl:text><fo:page-number/>
				</fo:block>
			</fo:static-content>
			<fo:flow flow-name="xsl-region-body">
				<fo:table table-layout="fixed" width="100%">
					<fo:table-column column-width="110mm"/>
					<fo:table-column column-width="70mm"/>
					<fo:table-body>
						<fo:table-row>
							<fo:table-cell>
								<fo:block font-size="16pt" font-weight="bold">
									<xsl:call-template name="label"><xsl:with-param name="id" select="$type"/><xsl:with-param name="lang" select="$lang"/></xsl:call-template>
								</fo:block>
							</fo:table-cell>
							<fo:table-cell>
								<xsl:call-template name="signature"><xsl:with-param name="lang" select="$lang"/></xsl:call-template>
							</fo:table-cell>
						</fo:table-row>
					</fo:table-body>
				</fo:table>
				<fo:block space-before="4mm" font-weight="bold">
					<xsl:call-template name="label"><xsl:with-param name="id" select="'Employer'"/><xsl:with-param name="lang" select="$lang"/></xsl:call-template>
				</fo:block>
				<xsl:call-template name="address">
					<xsl:with-param name="name" select="$company/*[local-name() = 'HR-RC-Name']"/>
					<xsl:with-param name="address" select="$company/*[local-name() = 'Address']"/>
				</xsl:call-template>
				<xsl:for-each select="$company/*[local-name() = 'UID-EHRA' or local-name() = 'UID-BFS' or local-name() = 'UID']">
					<fo:block><xsl:value-of select="concat('UID ', .)"/></fo:block>
				</xsl:for-each>
				<fo:block space-before="6mm">
					<xsl:attribute name="start-indent">
						<xsl:choose>
							<xsl:when test="$alignment = 'left'">0mm</xsl:when>
							<xsl:otherwise>95mm</xsl:otherwise>
						</xsl:choose>
					</xsl:attribute>
					<xsl:call-template name="address">
						<xsl:with-param name="name" select="concat($particulars/*[local-name() = 'Firstname'], ' ', $particulars/*[local-name() = 'Lastname'])"/>
						<xsl:with-param name="address" select="$particulars/*[local-name() = 'Address']"/>
					</xsl:call-template>
				</fo:block>
				<fo:table table-layout="fixed" width="100%" space-before="6mm">
					<fo:table-column column-width="110mm"/>
					<fo:table-column column-width="70mm"/>
					<fo:table-body>
						<xsl:for-each select="$particulars//*[local-name() = 'SV-AS-Number' or local-name() = 'DateOfBirth' or local-name() = 'EmployeeNumber' or local-name() = 'ResidenceCanton']">
							<xsl:call-template name="row"><xsl:with-param name="lang" select="$lang"/></xsl:call-template>
						</xsl:for-each>
						<xsl:for-each select="*[local-name() = 'Period']/*">
							<xsl:call-template name="row"><xsl:with-param name="lang" select="$lang"/></xsl:call-template>
						</xsl:for-each>
					</fo:table-body>
				</fo:table>
				<fo:table table-layout="fixed" width="100%" space-before="4mm" border-top="0.5pt solid black">
					<fo:table-column column-width="145mm"/>
					<fo:table-column column-width="35mm"/>
					<fo:table-body>
						<xsl:for-each select="*[not(*) and local-name() != 'StandardRemark' and local-name() != 'Remark']">
							<xsl:call-template name="row">
								<xsl:with-param name="lang" select="$lang"/>
								<xsl:with-param name="align" select="'end'"/>
							</xsl:call-template>
						</xsl:for-each>
					</fo:table-body>
				</fo:table>
				<xsl:if test="*[local-name() = 'StandardRemark' or local-name() = 'Remark']">
					<fo:block space-before="4mm" font-weight="bold">
						<xsl:call-template name="label"><xsl:with-param name="id" select="'Remarks'"/><xsl:with-param name="lang" select="$lang"/></xsl:call-template>
					</fo:block>
					<xsl:for-each select="*[local-name() = 'StandardRemark']">
						<xsl:variable name="code" select="normalize-space()"/>
						<xsl:variable name="text" select="$remarks/*/Remark[@code = $code]/@*[local-name() = $lang]"/>
						<fo:block>
							<xsl:value-of select="$code"/>: <xsl:value-of select="$text"/>
						</fo:block>
					</xsl:for-each>
					<xsl:for-each select="*[local-name() = 'Remark']">
						<fo:block><xsl:value-of select="."/></fo:block>
					</xsl:for-each>
				</xsl:if>
				<xsl:if test="$showBarcode = 'true'">
					<fo:block space-before="8mm">
						<fo:external-graphic src="url('{$imgBase}p1.{$BarcodeFormat}')" content-width="85mm"/>
						<fo:inline padding-left="4mm"><fo:external-graphic src="url('{$imgBase}p2.{$BarcodeFormat}')" content-width="85mm"/></fo:inline>
					</fo:block>
					<xsl:if test="$verbose = 'true'">
						<fo:block font-size="6pt"><xsl:value-of select="concat($imgBase, 'p1|p2.', $BarcodeFormat)"/></fo:block>
					</xsl:if>
				</xsl:if>
			</fo:flow>
		</fo:page-sequence>
	</xsl:template>

	<xsl:template name="signature">
		<xsl:param name="lang"/>
		<xsl:variable name="img">
			<xsl:choose>
				<xsl:when test="$sigValue = 'correct'"><xsl:value-of select="$SigOK"/></xsl:when>
				<xsl:when test="$sigValue = 'broken'"><xsl:value-of select="$SigBroken"/></xsl:when>
				<xsl:when test="$sigValue = 'noSig'"><xsl:value-of select="$SignatureMissing"/></xsl:when>
				<xsl:otherwise><xsl:value-of select="$SigNotChecked"/></xsl:otherwise>
			</xsl:choose>
		</xsl:variable>
		<xsl:variable name="id">
			<xsl:choose>
				<xsl:when test="$sigValue = 'correct'">SigCorrect</xsl:when>
				<xsl:when test="$sigValue = 'broken'">SigBroken</xsl:when>
				<xsl:when test="$sigValue = 'noSig'">SigMissing</xsl:when>
				<xsl:otherwise>SigNotChecked</xsl:otherwise>
			</xsl:choose>
		</xsl:variable>
		<fo:block font-size="7pt">
			<xsl:if test="$img != ''">
				<fo:external-graphic src="url('{$img}')" content-height="5mm"/>
			</xsl:if>
			<xsl:if test="string($Arrow) != ''">
				<fo:external-graphic src="url('{$Arrow}')" content-height="3mm"/>
			</xsl:if>
			<xsl:text> </xsl:text>
			<xsl:call-template name="label"><xsl:with-param name="id" select="$id"/><xsl:with-param name="lang" select="$lang"/></xsl:call-template>
		</fo:block>
		<xsl:if test="normalize-space($companySig) != ''">
			<fo:block font-size="6pt" wrap-option="wrap"><xsl:value-of select="$companySig"/></fo:block>
		</xsl:if>
		<xsl:if test="normalize-space($issuerSig) != ''">
			<fo:block font-size="6pt" wrap-option="wrap"><xsl:value-of select="$issuerSig"/></fo:block>
		</xsl:if>
	</xsl:template>

	<xsl:template name="address">
		<xsl:param name="name"/>
		<xsl:param name="address"/>
		<fo:block><xsl:value-of select="$name"/></fo:block>
		<xsl:for-each select="$address/*[local-name() != 'ZIP-Code' and local-name() != 'City']">
			<fo:block><xsl:value-of select="."/></fo:block>
		</xsl:for-each>
		<fo:block><xsl:value-of select="concat($address/*[local-name() = 'ZIP-Code'], ' ', $address/*[local-name() = 'City'])"/></fo:block>
	</xsl:template>

	<!-- Label and value of the context element as a table row. -->
	<xsl:template name="row">
		<xsl:param name="lang"/>
		<xsl:param name="align" select="'start'"/>
		<fo:table-row>
			<fo:table-cell padding="0.5mm">
				<fo:block>
					<xsl:call-template name="label"><xsl:with-param name="id" select="local-name()"/><xsl:with-param name="lang" select="$lang"/></xsl:call-template>
				</fo:block>
			</fo:table-cell>
			<fo:table-cell padding="0.5mm">
				<fo:block text-align="{$align}"><xsl:value-of select="."/></fo:block>
			</fo:table-cell>
		</fo:table-row>
	</xsl:template>

	<xsl:template name="label">
		<xsl:param name="id"/>
		<xsl:param name="lang"/>
		<xsl:variable name="text" select="$labels/*/Label[@id = $id]/@*[local-name() = $lang]"/>
		<xsl:choose>
			<xsl:when test="string($text) != ''"><xsl:value-of select="$text"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="$id"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- Last page: the selected persons with their number of certificates. -->
	<xsl:template name="summary">
		<fo:page-sequence master-reference="A4" language="{$language}">
			<fo:flow flow-name="xsl-region-body">
				<fo:block font-size="14pt" font-weight="bold" space-after="4mm">
					<xsl:call-template name="label"><xsl:with-param name="id" select="'Summary'"/><xsl:with-param name="lang" select="$language"/></xsl:call-template>
				</fo:block>
				<fo:table table-layout="fixed" width="100%">
					<fo:table-column column-width="15mm"/>
					<fo:table-column column-width="30mm"/>
					<fo:table-column column-width="100mm"/>
					<fo:table-column column-width="35mm"/>
					<fo:table-body>
						<xsl:for-each select="$selected">
							<xsl:variable name="p" select="*[local-name() = 'Particulars']"/>
							<fo:table-row>
								<fo:table-cell><fo:block><xsl:value-of select="count(preceding-sibling::*[local-name() = 'Person']) + 1"/></fo:block></fo:table-cell>
								<fo:table-cell><fo:block><xsl:value-of select="$p/*[local-name() = 'EmployeeNumber']"/></fo:block></fo:table-cell>
								<fo:table-cell><fo:block><xsl:value-of select="concat($p/*[local-name() = 'Lastname'], ' ', $p/*[local-name() = 'Firstname'])"/></fo:block></fo:table-cell>
								<fo:table-cell><fo:block text-align="end"><xsl:value-of select="count(*[local-name() = 'TaxSalaries']/*[local-name() = 'TaxSalary' or local-name() = 'TaxAnnuity'])"/></fo:block></fo:table-cell>
							</fo:table-row>
						</xsl:for-each>
						<fo:table-row font-weight="bold">
							<fo:table-cell number-columns-spanned="3"><fo:block>
								<xsl:call-template name="label"><xsl:with-param name="id" select="'Certificates'"/><xsl:with-param name="lang" select="$language"/></xsl:call-template>
							</fo:block></fo:table-cell>
							<fo:table-cell><fo:block text-align="end"><xsl:value-of select="count($selected/*[local-name() = 'TaxSalaries']/*[local-name() = 'TaxSalary' or local-name() = 'TaxAnnuity'])"/></fo:block></fo:table-cell>
						</fo:table-row>
					</fo:table-body>
				</fo:table>
			</fo:flow>
		</fo:page-sequence>
	</xsl:template>
</xsl:stylesheet>
