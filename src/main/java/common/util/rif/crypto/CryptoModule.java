/*
 * Contract for transforming whole byte arrays, where decrypt undoes encrypt and failures raise
 * CryptoException.
 */
package common.util.rif.crypto;

public interface CryptoModule {
  public static final String CLSID = "$Id: CryptoModule.java,v 1.1 2008-05-15 09:34:40 jdoe Exp $";

  public String getAlgorithmName();

  public byte[] encrypt(byte[] input) throws CryptoException;

  public byte[] decrypt(byte[] encrypted_message) throws CryptoException;
}
