/*
 * Supplies the Blowfish engine and the given raw key to the base module's padded CBC logic. The
 * key is only checked when a cipher is initialised.
 */
package common.util.rif.crypto.bouncy;

import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.params.KeyParameter;

public class BlowfishCryptoModule extends BouncyCryptoModule {
  public static final String CLSID = "$Id: BlowfishCryptoModule.java,v 1.1 2008-05-15 09:34:40 jdoe Exp $";

  public BlowfishCryptoModule(byte[] secret_key) {
    super(new BlowfishEngine(), new KeyParameter(secret_key));
  }
}
