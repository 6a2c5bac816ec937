/*
 * Unchecked exception that carries a numeric error code with its message; AreaList throws code 10
 * when a shift would push a cell off the sheet.
 */
package app.sheet;

public class CellShiftException extends IllegalStateException
{
	private int errorCode;

	CellShiftException(int errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	CellShiftException(int errorCode, String message, Exception cause)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return this.errorCode;
	}

}
