package app.sheet;

/**
 * Thrown when a file cannot be loaded: code 4 for a format that is not supported (or not a
 * spreadsheet), 19 for BIFF versions older than Excel 5, 6 for a wrong or missing password.
 */
public class LoadException extends CellShiftException {

	LoadException(int errorCode, String message) {
		super(errorCode, message);
	}

	LoadException(int errorCode, String message, Exception cause) {
		super(errorCode, message, cause);
	}
}
