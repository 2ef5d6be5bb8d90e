/*
 * Unchecked exception carrying, as its message, the class for which no translator was found.
 */
package viewer3d.translate;

public class NoTranslatorFoundException extends RuntimeException {

    public NoTranslatorFoundException(Object o) {
        this(o.getClass());
    }

    public NoTranslatorFoundException(Class c) {
        super(c.toString());
    }
}
