package common.util.rif;

/**
 * This class contains constants and (de)coding procedures of encryption modes for
 * remoting invocation framework(RIF).
 * 
 *  
 */
public class EncryptionModes {

	/**
	 * CVS keyword string identifying the source revision.
	 */
	public static final String CLSID = "$Id: EncryptionModes.java,v 1.1 2008-05-15 09:34:39 devuser Exp $";

	/**
	 * No encryption is done
	 */
	public static final int NO_ENCRYPTION = 0;
	/**
	 * Request is encrypted
	 */
	public static final int ENCRYPT_REQUEST = 1;
	/**
	 * Response is encrypted
	 */
	public static final int ENCRYPT_RESPONSE = 2;
	/**
	 * All data is encrypted
	 */
	public static final int ENCRYPT_ALL = ENCRYPT_REQUEST | ENCRYPT_RESPONSE;

	/**
	 * Returns a mode, reflecting encryption parameters
	 */
	public static int mode(boolean encrypt_request, boolean encrypt_response) {
		// Bit flags; for example mode(true, true) gives 1 | 2 = 3, which equals ENCRYPT_ALL.
		int mode = NO_ENCRYPTION;
		if (encrypt_request)
			mode |= ENCRYPT_REQUEST;
		if (encrypt_response)
			mode |= ENCRYPT_RESPONSE;
		return mode;
	}

	/**
	 * Checks the argument to be well-formed
	 */
	public static boolean validate(int mode) {
		// Valid only when no bits outside ENCRYPT_ALL are set: 0 to 3 pass, 4 fails because 4 | 3
		// = 7. Negative values fail since they set high bits.
		return (mode | ENCRYPT_ALL) == ENCRYPT_ALL;
	}

	/**
	 * Returns <code>true</code>, if request should be encrypted
	 * before sending in this case
	 */
	public static boolean encryptedRequest(int mode) {
		// Tests bit 0; the positive comparison holds because the masked value is 0 or 1.
		return (mode & ENCRYPT_REQUEST) > 0;
	}

	/**
	 * Returns <code>true</code>, if response should be
	 * decrypted after retrieving. in this case
	 */
	public static boolean encryptedResponse(int mode) {
		return (mode & ENCRYPT_RESPONSE) > 0;
	}
}
