/*
 * Checked exception that pairs an integer code with either a message or an array of detail
 * strings; getMessage returns the locally stored message field rather than the superclass value.
 */
package app.sheet;

class CodedException extends Exception {
    private int code;
    private String message;
    private String[] details;

    public CodedException(int code, String message) {
        super(message);
        this.message = message;
        this.code = code;
    }

    /**
     * This constructor leaves the message field null, so getMessage returns null for exceptions
     * built this way.
     */
    public CodedException(int code, String[] details) {
        this.code = code;
        this.details = details;
    }

    public CodedException(int code, String[] details, String message, Throwable cause) {
        super(message, cause);
        this.message = message;
        this.code = code;
        this.details = details;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
