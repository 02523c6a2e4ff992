<?xml version="1.0" encoding="UTF-8"?>
<!-- Anonymization of 20051002 documents. TransformerAggregation resolves includes against the class path folder
     /xsl/anonymize/ (the part of this file's path from its last "/xsl" on), so the href leads to
     xsl/common/anonymize/Anonymize.xsl. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:include href="../common/anonymize/Anonymize.xsl"/>
</xsl:stylesheet>
