<?xml version="1.0" encoding="UTF-8"?>
<!--
	QstResultReport: the tax-at-source result (sdc:SalaryResult) of a declaration.
	doTableConfirmations: the tax-at-source salaries that carry confirmations, each with its confirmations.
	doTableMessagesWarnings (the code sets it when a person has a Warning or a salary awaits a correction):
	the warnings per person and the salaries that await a correction from the company.
	The code passes both flags as Boolean objects; a command line passes the strings true/false.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:import href="../ReportCommon.xsl"/>

	<xsl:param name="doTableConfirmations" select="true()"/>
	<xsl:param name="doTableMessagesWarnings" select="boolean(//*[local-name() = 'Warning'] or //*[local-name() = 'AwaitCorrectionFromCompany'])"/>

	<xsl:variable name="reportTextsRtf">
		<t k="title" de="Quellensteuer-Ergebnis" fr="Résultat de l’impôt à la source" it="Risultato dell’imposta alla fonte"/>
		<t k="confirmations" de="Bestätigungen" fr="Confirmations" it="Conferme"/>
		<t k="noConfirmations" de="Keine Bestätigungen." fr="Aucune confirmation." it="Nessuna conferma."/>
		<t k="messages" de="Meldungen und Warnungen" fr="Messages et avertissements" it="Messaggi e avvertimenti"/>
		<t k="noMessages" de="Keine Meldungen oder Warnungen." fr="Aucun message ni avertissement." it="Nessun messaggio né avvertimento."/>
		<t k="warnings" de="Warnungen" fr="Avertissements" it="Avvertimenti"/>
		<t k="warning" de="Warnung" fr="Avertissement" it="Avvertimento"/>
		<t k="corrections" de="Korrektur durch die Firma erwartet" fr="Correction attendue de l’entreprise" it="Correzione attesa dall’azienda"/>
		<t k="none" de="Keine." fr="Aucun." it="Nessuno."/>
		<t k="reason" de="Grund" fr="Motif" it="Motivo"/>
		<t k="TaxableEarning" de="Steuerbarer Lohn" fr="Salaire soumis" it="Salario soggetto"/>
		<t k="TaxAtSourceAmount" de="Quellensteuer" fr="Impôt à la source" it="Imposta alla fonte"/>
	</xsl:variable>

	<xsl:key name="institution" match="*[@institutionID]" use="@institutionID"/>

	<xsl:variable name="salaries" select="$persons/*[local-name() = 'TaxAtSourceSalaries']/*[local-name() = 'TaxAtSourceSalary']"/>

	<xsl:template name="report-title">
		<xsl:call-template name="t"><xsl:with-param name="k" select="'title'"/></xsl:call-template>
	</xsl:template>

	<xsl:template name="report-body">
		<xsl:if test="string($doTableConfirmations) = 'true'">
			<xsl:call-template name="confirmations"/>
		</xsl:if>
		<xsl:choose>
			<xsl:when test="string($doTableMessagesWarnings) = 'true'">
				<xsl:call-template name="warnings"/>
				<xsl:call-template name="corrections"/>
			</xsl:when>
			<xsl:otherwise>
				<xsl:call-template name="section-heading"><xsl:with-param name="k" select="'messages'"/></xsl:call-template>
				<xsl:call-template name="line"><xsl:with-param name="k" select="'noMessages'"/></xsl:call-template>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- salaries with their confirmations -->
	<xsl:template name="confirmations">
		<xsl:variable name="rows" select="$salaries[*[local-name() = 'Confirmation']]"/>
		<xsl:call-template name="section-heading"><xsl:with-param name="k" select="'confirmations'"/></xsl:call-template>
		<xsl:choose>
			<xsl:when test="not($rows)"><xsl:call-template name="line"><xsl:with-param name="k" select="'noConfirmations'"/></xsl:call-template></xsl:when>
			<xsl:otherwise>
				<fo:table table-layout="fixed" width="100%" font-size="8pt" space-after="3mm">
					<xsl:call-template name="person-columns"/>
					<fo:table-column column-width="14mm"/>
					<fo:table-column column-width="37mm"/>
					<fo:table-column column-width="10mm"/>
					<fo:table-column column-width="21mm"/>
					<fo:table-column column-width="21mm"/>
					<fo:table-header>
						<fo:table-row>
							<xsl:call-template name="person-th"/>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'canton'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'period'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'code'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'TaxableEarning'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
							<xsl:call-template name="th"><xsl:with-param name="k" select="'TaxAtSourceAmount'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
						</fo:table-row>
					</fo:table-header>
					<fo:table-body>
						<xsl:for-each select="$rows">
							<fo:table-row keep-with-next.within-page="always">
								<xsl:call-template name="person-cells"/>
								<xsl:call-template name="td"><xsl:with-param name="v"><xsl:call-template name="canton"/></xsl:with-param></xsl:call-template>
								<xsl:call-template name="td"><xsl:with-param name="v"><xsl:call-template name="period"><xsl:with-param name="p" select="*[local-name() = 'Period']"/></xsl:call-template></xsl:with-param></xsl:call-template>
								<xsl:call-template name="td"><xsl:with-param name="v" select="*[local-name() = 'TaxAtSourceCode']"/></xsl:call-template>
								<xsl:call-template name="td-amount"><xsl:with-param name="v" select="*[local-name() = 'TaxableEarning']"/></xsl:call-template>
								<xsl:call-template name="td-amount"><xsl:with-param name="v" select="*[local-name() = 'TaxAtSourceAmount']"/></xsl:call-template>
							</fo:table-row>
							<xsl:for-each select="*[local-name() = 'Confirmation']">
								<fo:table-row>
									<xsl:if test="position() != last()"><xsl:attribute name="keep-with-next.within-page">always</xsl:attribute></xsl:if>
									<fo:table-cell><fo:block/></fo:table-cell>
									<fo:table-cell padding="1pt" number-columns-spanned="7">
										<fo:block font-style="italic"><xsl:value-of select="."/></fo:block>
									</fo:table-cell>
								</fo:table-row>
							</xsl:for-each>
						</xsl:for-each>
					</fo:table-body>
				</fo:table>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- warnings per person -->
	<xsl:template name="warnings">
		<xsl:variable name="rows" select="$persons/*[local-name() = 'Warning']"/>
		<xsl:call-template name="section-heading"><xsl:with-param name="k" select="'warnings'"/></xsl:call-template>
		<xsl:if test="$rows">
			<fo:table table-layout="fixed" width="100%" font-size="8pt" space-after="3mm">
				<xsl:call-template name="person-columns"/>
				<fo:table-column column-width="14mm"/>
				<fo:table-column column-width="89mm"/>
				<fo:table-header>
					<fo:table-row>
						<xsl:call-template name="person-th"/>
						<xsl:call-template name="th"><xsl:with-param name="k" select="'code'"/></xsl:call-template>
						<xsl:call-template name="th"><xsl:with-param name="k" select="'warning'"/></xsl:call-template>
					</fo:table-row>
				</fo:table-header>
				<fo:table-body>
					<xsl:for-each select="$rows">
						<fo:table-row>
							<xsl:call-template name="person-cells"/>
							<xsl:call-template name="td"><xsl:with-param name="v" select="*[local-name() = 'Code']"/></xsl:call-template>
							<xsl:call-template name="td"><xsl:with-param name="v" select="*[local-name() = 'Text']"/></xsl:call-template>
						</fo:table-row>
					</xsl:for-each>
				</fo:table-body>
			</fo:table>
		</xsl:if>
		<xsl:if test="not($rows)"><xsl:call-template name="line"><xsl:with-param name="k" select="'none'"/></xsl:call-template></xsl:if>
	</xsl:template>

	<!-- salaries that await a correction from the company -->
	<xsl:template name="corrections">
		<xsl:variable name="rows" select="$salaries[*[local-name() = 'AwaitCorrectionFromCompany']]"/>
		<xsl:call-template name="section-heading"><xsl:with-param name="k" select="'corrections'"/></xsl:call-template>
		<xsl:if test="$rows">
			<fo:table table-layout="fixed" width="100%" font-size="8pt" space-after="3mm">
				<xsl:call-template name="person-columns"/>
				<fo:table-column column-width="14mm"/>
				<fo:table-column column-width="37mm"/>
				<fo:table-column column-width="52mm"/>
				<fo:table-header>
					<fo:table-row>
						<xsl:call-template name="person-th"/>
						<xsl:call-template name="th"><xsl:with-param name="k" select="'canton'"/></xsl:call-template>
						<xsl:call-template name="th"><xsl:with-param name="k" select="'period'"/></xsl:call-template>
						<xsl:call-template name="th"><xsl:with-param name="k" select="'reason'"/></xsl:call-template>
					</fo:table-row>
				</fo:table-header>
				<fo:table-body>
					<xsl:for-each select="$rows">
						<fo:table-row>
							<xsl:call-template name="person-cells"/>
							<xsl:call-template name="td"><xsl:with-param name="v"><xsl:call-template name="canton"/></xsl:with-param></xsl:call-template>
							<xsl:call-template name="td"><xsl:with-param name="v"><xsl:call-template name="period"><xsl:with-param name="p" select="*[local-name() = 'Period']"/></xsl:call-template></xsl:with-param></xsl:call-template>
							<xsl:call-template name="td"><xsl:with-param name="v" select="*[local-name() = 'AwaitCorrectionFromCompany']"/></xsl:call-template>
						</fo:table-row>
					</xsl:for-each>
				</fo:table-body>
			</fo:table>
		</xsl:if>
		<xsl:if test="not($rows)"><xsl:call-template name="line"><xsl:with-param name="k" select="'none'"/></xsl:call-template></xsl:if>
	</xsl:template>

	<!-- the columns and headers of ReportCommon's person-cells: SV-AS number, name, birth date -->
	<xsl:template name="person-columns">
		<fo:table-column column-width="25mm"/>
		<fo:table-column column-width="proportional-column-width(1)"/>
		<fo:table-column column-width="20mm"/>
	</xsl:template>

	<xsl:template name="person-th">
		<xsl:call-template name="th"><xsl:with-param name="k" select="'svas'"/></xsl:call-template>
		<xsl:call-template name="th"><xsl:with-param name="k" select="'name'"/></xsl:call-template>
		<xsl:call-template name="th"><xsl:with-param name="k" select="'birth'"/></xsl:call-template>
	</xsl:template>

	<!-- canton of the salary's institution, else the institution reference without its # -->
	<xsl:template name="canton">
		<xsl:variable name="canton" select="key('institution', @institutionIDRef)/*[local-name() = 'CantonID']"/>
		<xsl:choose>
			<xsl:when test="$canton"><xsl:value-of select="$canton"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="substring(@institutionIDRef, 2)"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template name="section-heading">
		<xsl:param name="k"/>
		<xsl:call-template name="heading">
			<xsl:with-param name="text"><xsl:call-template name="t"><xsl:with-param name="k" select="$k"/></xsl:call-template></xsl:with-param>
		</xsl:call-template>
	</xsl:template>

	<xsl:template name="line">
		<xsl:param name="k"/>
		<fo:block space-after="3mm"><xsl:call-template name="t"><xsl:with-param name="k" select="$k"/></xsl:call-template></fo:block>
	</xsl:template>

	<xsl:template name="td">
		<xsl:param name="v"/>
		<fo:table-cell padding="1pt"><fo:block><xsl:value-of select="$v"/></fo:block></fo:table-cell>
	</xsl:template>

</xsl:stylesheet>
