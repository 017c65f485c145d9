package co.selviza.exceptions;

/**
 * ImproperKeyException class
 */
@SuppressWarnings("serial")
public class ImproperKeyException extends Exception {
	/* extends Constructor 
	 * @see java.lang.Exception#Exception()
	 */
	
	public ImproperKeyException() {
		// Carries no message or cause; the type alone reports an improper key.
		super();
	}

}
