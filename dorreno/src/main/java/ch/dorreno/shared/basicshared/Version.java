/*
 * Known ELM namespace versions, each tied to a date code string. valueOf turns a constant into its
 * code, with UNKNOWN giving "". toValue maps a code back and returns UNKNOWN for anything
 * unmatched, null included.
 */
package ch.dorreno.shared.basicshared;

public enum Version{
    UNKNOWN(""),
    NS20051002("20051002"),
    NS20090803("20090803"),
    NS20130514("20130514");

    private final String value;

    Version(String value) {
        this.value = value;
    }

    public static String valueOf(Version version) {
        // A null version throws NullPointerException at this switch.
        switch(version) {
            case UNKNOWN: return "";
            case NS20051002: return NS20051002.value;
            case NS20090803: return NS20090803.value;
            case NS20130514: return NS20130514.value;
        }
        return "";
    }

    public static Version toValue(String name) {
        if(NS20051002.value.equals(name)) return NS20051002;
        if(NS20090803.value.equals(name)) return NS20090803;
        if(NS20130514.value.equals(name)) return NS20130514;
        return UNKNOWN;
    }
}
