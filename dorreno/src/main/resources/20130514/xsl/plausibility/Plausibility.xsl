<?xml version="1.0" encoding="UTF-8"?>
<!-- Plausibility check of 20130514 documents: the zip code check of xsl/common/plausibility/ZipCodeCheck.xsl with this
     version's result namespace. TransformerAggregation resolves the include from the class path folder
     /20130514/xsl/plausibility/, so the href leads to the class path root. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:include href="../../../xsl/common/plausibility/ZipCodeCheck.xsl"/>
	<xsl:variable name="plausibilityNS" select="'http://www.dorreno.ch/schema/sd/20130514/Plausibility'"/>
</xsl:stylesheet>
