/*
 * Checked exception that RequestResponseSerializer throws when request or response bytes cannot be
 * read back into objects.
 */
package common.util.rif;

/**
 * Signals a serialization problems.
 * 
 *  
 */
public class DeserializationException extends Exception {

	public static final String CLSID = "$Id: DeserializationException.java,v 1.1 2008-05-15 09:34:39 devuser Exp $";

	public DeserializationException() {
		super();
	}

	public DeserializationException(String s) {
		super(s);
	}

}
