package co.selviza.exceptions;

/**
 * ScanRequestException class
 */
@SuppressWarnings("serial")
public class ScanRequestException extends Exception {
	/* extends Constructor 
	 * @see java.lang.Exception#Exception()
	 */
	
	public ScanRequestException() {
		// Carries no message or cause; the type alone reports a failed scan request.
		super();
	}
}
