<?xml version="1.0" encoding="UTF-8"?>
<!-- AhvReport-freePersons for 20090803: the shared module, which matches elements by local name. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="../../common/reports/AhvReport-freePersons.xsl"/>
</xsl:stylesheet>
