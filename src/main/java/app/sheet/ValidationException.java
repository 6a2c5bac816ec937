/*
 * Unchecked exception with no message, carrying an integer error code and a ByteValue context.
 */
package app.sheet;

class ValidationException extends RuntimeException
{
    int errorCode;
    ByteValue context;

    ValidationException(int errcode, ByteValue ctx)
    {
        super();
        this.errorCode = errcode;
        this.context = ctx;
    }
}
