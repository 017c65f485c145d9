package co.selviza.exceptions;

/**
 * AccessTokenRequestException class
 */
@SuppressWarnings("serial")
public class AccessTokenRequestException extends Exception {

	/* extends Constructor 
	 * @see java.lang.Exception#Exception()
	 */
	
	public AccessTokenRequestException() {
		// Carries no message or cause; the type alone reports a failed access-token request.
		super();
	}

}
