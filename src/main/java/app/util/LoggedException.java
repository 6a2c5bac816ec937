package app.util;

public class LoggedException extends RuntimeException {
    /**
     * Constructing one logs it through RenderLog at once, even if it is never thrown.
     */
    public LoggedException(String message) {
        super(message);
        app.core.RenderLog.logError(this);
    }
}
