/*
 * Checked exception that the crypto modules raise when encryption or decryption fails. Each
 * constructor passes its message and cause unchanged to the nesting base class.
 */
package common.util.rif.crypto;

import com.devexperts.util.NestingException;

public class CryptoException extends NestingException {
  public static final String CLSID = "$Id: CryptoException.java,v 1.1 2008-05-15 09:34:40 jdoe Exp $";

  public CryptoException() {
    super();
  }

  public CryptoException(String s) {
    super(s);
  }

  public CryptoException(Throwable throwable) {
    super(throwable);
  }

  public CryptoException(String s, Throwable throwable) {
    super(s, throwable);
  }
}
