/*
 * Adds per-instance encryption defaults to AbstractRequester: the two flags fixed at construction
 * are reported through Secured, and subclasses supply the CryptoModule. The flags fit
 * EncryptionModes.mode, for example both true give ENCRYPT_ALL, which is 3.
 */
package common.util.rif;

import common.util.rif.crypto.CryptoModule;
import common.util.storable.StorableTypes;

/**
 * An abstract implementation of secure requestor. Contains encryption
 * options.
 * 
 *  
 */
public abstract class SecuredRequestor extends AbstractRequester implements Secured {

	public static final String CLSID = "$Id: SecuredRequestor.java,v 1.1 2008-05-15 09:34:39 devuser Exp $";

	private final boolean encrypt_requests;
	private final boolean encrypt_responses;

	protected SecuredRequestor(StorableTypes storables, boolean encrypt_requests, boolean encrypt_responses) {
		super(storables);
		this.encrypt_requests = encrypt_requests;
		this.encrypt_responses = encrypt_responses;
	}

	public final boolean doEncryptRequestsByDefault() {
		return encrypt_requests;
	}

	public final boolean doEncryptResponsesByDefault() {
		return encrypt_responses;
	}

	public abstract CryptoModule getCryptoModule();

}
