package common.util.rif;

import common.util.rif.crypto.CryptoModule;

/**
 * An interface that shows the requestor is using security for his requests
 * 
 *  
 */
public interface Secured {

	/**
	 * CVS keyword string identifying the source revision.
	 */
	public static final String CLSID = "$Id: Secured.java,v 1.1 2008-05-15 09:34:39 devuser Exp $";

	public boolean doEncryptRequestsByDefault();

	public boolean doEncryptResponsesByDefault();

	/**
	 * Supplies the crypto module used when encryption is enabled.
	 */
	public CryptoModule getCryptoModule();

}
