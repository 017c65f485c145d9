package co.selviza.exceptions;

/**
 * CredentialRequestException class
 */
@SuppressWarnings("serial")
public class CredentialRequestException extends Exception {

	/* extends Constructor 
	 * @see java.lang.Exception#Exception()
	 */
	
	public CredentialRequestException() {
		// Carries no message or cause; the type alone reports a failed credential request.
		super();
	}

}
