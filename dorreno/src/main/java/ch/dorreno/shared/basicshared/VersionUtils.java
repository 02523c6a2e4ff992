/*
 * Maps each schema Version to the namespace URIs of the salary declaration documents, and finds
 * the Version of a parsed document by looking for its container elements. Each lookup switches on
 * the enum with no default case, so UNKNOWN falls through to a null return, and a null argument
 * throws NullPointerException at the switch. findVersion uses the null that
 * getSalaryDeclarationContainerNS returns for UNKNOWN to skip that constant. In each URI, the date
 * segment matches the Version's value, except for the shared older TxAB namespace.
 */
package ch.dorreno.shared.basicshared;

import ch.dorreno.shared.sd20051002.Namespace20051002;
import ch.dorreno.shared.sd20090803.Namespace20090803;
import ch.dorreno.shared.sd20130514.Namespace20130514;

import org.w3c.dom.Document;

public class VersionUtils {

    /**
     * UNKNOWN gives null; a null version throws NullPointerException at the switch.
     */
    public static String getSalaryDeclarationServiceTypesNS(Version version) {
        switch(version) {
            case NS20051002:
                return "http://www.dorreno.ch/schema/sd/20051002/SalaryDeclarationServiceTypes";
            case NS20090803:
                return "http://www.dorreno.ch/schema/sd/20090803/SalaryDeclarationServiceTypes";
            case NS20130514:
                return "http://www.dorreno.ch/schema/sd/20130514/SalaryDeclarationServiceTypes";
        }
        return null;
    }

    /**
     * This is the namespace that findVersion searches for SalaryDeclaration and SalaryResult. For
     * example, NS20090803 gives the 20090803 SalaryDeclarationContainer URI.
     */
    public static String getSalaryDeclarationContainerNS(Version version) {
        switch(version) {
            case NS20051002:
                return "http://www.dorreno.ch/schema/sd/20051002/SalaryDeclarationContainer";
            case NS20090803:
                return "http://www.dorreno.ch/schema/sd/20090803/SalaryDeclarationContainer";
            case NS20130514:
                return "http://www.dorreno.ch/schema/sd/20130514/SalaryDeclarationContainer";
        }
        return null;
    }

    public static String getSalaryDeclarationNS(Version version) {
        switch(version) {
            case NS20051002:
                return "http://www.dorreno.ch/schema/sd/20051002/SalaryDeclaration";
            case NS20090803:
                return "http://www.dorreno.ch/schema/sd/20090803/SalaryDeclaration";
            case NS20130514:
                return "http://www.dorreno.ch/schema/sd/20130514/SalaryDeclaration";
        }
        return null;
    }

    /**
     * UNKNOWN gives null.
     */
    public static SDNamespaceContext getNamespaceByVersion(Version version) {
        // Each call builds a new context object, so callers do not share one. The explicit UNKNOWN
        // case returns the same null as the fall-through after the switch.
        switch(version) {
            case UNKNOWN: return null;
            case NS20051002: return new Namespace20051002();
            case NS20090803: return new Namespace20090803();
            case NS20130514: return new Namespace20130514();
        }
        return null;
    }

    public static String getPlausibilityNS(Version version) {
        switch(version) {
            case NS20051002:
                return "http://www.dorreno.ch/schema/sd/20051002/Plausibility";
            case NS20090803:
                return "http://www.dorreno.ch/schema/sd/20090803/Plausibility";
            case NS20130514:
                return "http://www.dorreno.ch/schema/sd/20130514/Plausibility";
        }
        return null;
    }

    public static String getSalaryDeclarationTxABNS(Version version) {
        switch(version) {
            case NS20051002:
            case NS20090803:
                // Versions 20051002 and 20090803 share the 20060201 TxAB namespace.
                return "http://www.dorreno.ch/schema/sd/20060201/SalaryDeclarationTxAB";
            // Only the newest version has a TxAB namespace of its own.
            case NS20130514:
                return "http://www.dorreno.ch/schema/sd/20130514/SalaryDeclarationTxAB";
        }
        return null;
    }

    /**
     * Same strings as Version.valueOf, but UNKNOWN gives null instead.
     */
    public static String packageFromVersion(Version version) {
        // For example, NS20090803 gives "20090803".
        switch(version) {
            case NS20051002: return "20051002";
            case NS20090803: return "20090803";
            case NS20130514: return "20130514";
        }
        return null;
    }
    
    /**
     * Versions are tried in declaration order and the first match wins. A version matches only if
     * exactly one SalaryDeclaration or one SalaryResult exists in its container namespace. No
     * match returns null.
     */
    public static Version findVersion(Document doc) {
        // Version.values() starts with UNKNOWN, so the skip below runs on the first pass.
        for (Version version : Version.values()) {
            // a version without a namespace (UNKNOWN) would match elements in no namespace
            if (VersionUtils.getSalaryDeclarationContainerNS(version) == null) continue;
            // A count of zero, or of two or more, for both element names moves on to the next
            // version. For example, a document with two SalaryDeclaration elements and no
            // SalaryResult in the 20130514 container namespace matches nothing and ends with null.
            if(doc.getElementsByTagNameNS(VersionUtils.getSalaryDeclarationContainerNS(version), "SalaryDeclaration").getLength() == 1){
                return version;
            } else if(doc.getElementsByTagNameNS(VersionUtils.getSalaryDeclarationContainerNS(version), "SalaryResult").getLength() == 1){
                return version;
            }
        }   
        // Callers get null here, not UNKNOWN, when no container namespace matches.
        return null;
    }
    
    /**
     * The 20051002, 20090803 and 20130514 namespaces map to majors 2, 3 and 4.
     */
    public static String getELMStandardMajorVersion(Version version){
        // Any other value, UNKNOWN included, returns null after the switch.
        switch(version) {
            case NS20051002:
                return "2";
            case NS20090803:
                return "3";
            case NS20130514:
                return "4";
        }
        return null;
    }
}
