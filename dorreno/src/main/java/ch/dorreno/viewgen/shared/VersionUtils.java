/*
 * Maps each Version constant to its namespace URIs, its NamespaceContext and its ELM major
 * version. It also detects a document's version by looking for elements in a version's container
 * namespace. Only NS20130514 and NS20200220 have namespaces here; the namespace lookups return
 * null for the other versions. A switch on a null version throws NullPointerException.
 */
package ch.dorreno.viewgen.shared;

import ch.dorreno.suite.shared._20130514.NamespaceContext20130514;
import ch.dorreno.suite.shared._20200220.NamespaceContext20200220;
import ch.dorreno.suite.shared.commons.Version;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Document;

public class VersionUtils {

	public static String getSalaryDeclarationServiceTypesNS(Version version) {
		switch (version) {
			case NS20130514:
				return "http://www.dorreno.ch/schema/sd/20130514/SalaryDeclarationServiceTypes";
			case NS20200220:
				return "http://www.dorreno.ch/schema/sd/20200220/SalaryDeclarationServiceTypes";
		}
		return null;
	}
	
	public static String getSalaryDeclarationContainerNS(Version version) {
		switch (version) {
			case NS20130514:
				return "http://www.dorreno.ch/schema/sd/20130514/SalaryDeclarationContainer";
			case NS20200220:
				return "http://www.dorreno.ch/schema/sd/20200220/SalaryDeclarationContainer";
		}
		return null;
	}
	
	public static String getSalaryDeclarationNS(Version version) {
		switch (version) {
			case NS20130514:
				return "http://www.dorreno.ch/schema/sd/20130514/SalaryDeclaration";
			case NS20200220:
				return "http://www.dorreno.ch/schema/sd/20200220/SalaryDeclaration";
		}
		return null;
	}

	/**
	 * Only NS20200220 yields a Common namespace; NS20130514 gets null.
	 */
	public static String getCommonNS(Version version) {
		switch (version) {
			case NS20130514:
				return null;
			case NS20200220:
				return "http://www.dorreno.ch/schema/common/20200220/Common";
		}
		return null;
	}

	public static NamespaceContext getNamespaceByVersion(Version version) {
		switch (version) {
			case NS20130514:
				return new NamespaceContext20130514();
			case NS20200220:
				return new NamespaceContext20200220();
			// UNKNOWN, and any version without a case, gives null.
			case UNKNOWN:
				return null;
		}
		return null;
	}

	public static String getPlausibilityNS(Version version) {
		switch (version) {
			case NS20130514:
				return "http://www.dorreno.ch/schema/sd/20130514/Plausibility";
			case NS20200220:
				return "http://www.dorreno.ch/schema/sd/20200220/Plausibility";
		}
		return null;
	}

	/**
	 * Returns the SalaryDeclarationTxAB namespace of the given version.
	 * 
	 * @param version
	 * @return
	 */
	public static String getSalaryDeclarationTxABNS(Version version) {
		switch (version) {
			case NS20130514:
				return "http://www.dorreno.ch/schema/sd/20130514/SalaryDeclarationTxAB";
			case NS20200220:
				return "http://www.dorreno.ch/schema/sd/20200220/SalaryDeclarationTxAB";
		}
		return null;
	}

	/**
	 * Versions are tried in declaration order. The first one whose container namespace holds
	 * exactly one SalaryDeclaration element, or exactly one SalaryResult element, wins. A document
	 * with two SalaryDeclaration elements in that namespace therefore fails that check. Returns
	 * null when nothing matches.
	 */
	public static Version findVersion(Document doc) {

		for(Version version: Version.values()) {
			// a version without a namespace here (UNKNOWN, older ones) would match elements in no namespace
			if (VersionUtils.getSalaryDeclarationContainerNS(version) == null) continue;

			if (doc.getElementsByTagNameNS(VersionUtils.getSalaryDeclarationContainerNS(version), "SalaryDeclaration").getLength() == 1) {
				return version;
			}
			
			if (doc.getElementsByTagNameNS(VersionUtils.getSalaryDeclarationContainerNS(version), "SalaryResult").getLength() == 1) {
				return version;
			}
		}

		return null;
	}
	
	/**
	 * Versions without a case here, such as NS20180901 and UNKNOWN, give null.
	 */
	public static String getELMStandardMajorVersion(Version version) {
		
		switch (version) {
		
			case NS20130514:
				return "4";

			case NS20200220:
				return "5";

			case NS20051002:
				return "2";
				
			case NS20090803:
				return "3";
		}
		
		return null;
	}
	
	/**
	 * Returns Version from xmlns string.
	 * 
	 * @param namespace the xmlns string
	 * @return Version
	 */
	public static Version guessVersionOfNamespace(String namespace) {
		// Substring tests run in a fixed order and the first hit wins. A namespace that contains
		// none of the version strings gives UNKNOWN, and a null namespace throws
		// NullPointerException.
		if (namespace.contains(
				Version.valueOf(Version.NS20051002)))
			return Version.NS20051002;
		if (namespace.contains(
				Version.valueOf(Version.NS20090803))) {
			return Version.NS20090803;
		}
		if (namespace.contains(
				Version.valueOf(Version.NS20130514))) {
			return Version.NS20130514;
		}
		if (namespace.contains(
				Version.valueOf(Version.NS20180901))) {
			return Version.NS20180901;
		}
		if (namespace.contains(
				Version.valueOf(Version.NS20200220))) {
			return Version.NS20200220;
		}
		return Version.UNKNOWN;
	}
}
