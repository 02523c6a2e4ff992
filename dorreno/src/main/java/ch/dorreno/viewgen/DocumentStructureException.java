package ch.dorreno.viewgen;

/**
 * Wird geworfen, wenn die xml struktur ungueltig ist
 *
 */
public class DocumentStructureException extends ApplicationException {
    /**
     * The cause is passed on so the underlying parse error stays in the stack trace.
     */
    public DocumentStructureException(String msg, Throwable e) {
        super(msg, e);
    }
}
