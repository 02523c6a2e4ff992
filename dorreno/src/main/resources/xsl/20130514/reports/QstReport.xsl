<?xml version="1.0" encoding="UTF-8"?>
<!-- QstReport for 20130514: the shared module, which matches elements by local name. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="../../common/reports/QstReport.xsl"/>
</xsl:stylesheet>
