/*
 * Unchecked exception carrying an integer code and a payload object, with no message; neither
 * value has a getter.
 */
package app.sheet;

class CodedException2 extends RuntimeException {
    private Object payload;
    private int code;

    CodedException2(int newCode, Object newPayload) {
    	code = newCode;
        payload = newPayload;
    }
}
