<?xml version="1.0" encoding="UTF-8"?>
<!--
  QstReport for v5 (20200220). The code blocks v5 PDF generation ("Generation is blocked for ELM v5.0!")
  but resolves this file when the report is created. The v4 stylesheet matches elements by local
  name and so reads v5 documents as well.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="../../20130514/reports/QstReport.xsl"/>
</xsl:stylesheet>
