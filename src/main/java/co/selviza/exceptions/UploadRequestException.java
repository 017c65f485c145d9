package co.selviza.exceptions;

/**
 * UploadRequestException class
 */
@SuppressWarnings("serial")
public class UploadRequestException extends Exception {

	/* extends Constructor 
	 * @see java.lang.Exception#Exception()
	 */
	
	public UploadRequestException() {
		// Carries no message or cause; the type alone reports a failed upload request.
		super();
	}

}
