/*
 * Pass-through module kept as one shared instance. Encrypt and decrypt return the very array they
 * were given, without copying or padding.
 */
package common.util.rif.crypto;

public class EmptyCryptoModule implements CryptoModule {
  public static final EmptyCryptoModule INSTANCE =
          new EmptyCryptoModule();

  private EmptyCryptoModule() {};

  public String getAlgorithmName() {
    return ("");
  }

  public byte[] encrypt(byte[] input) throws CryptoException {
    return input;
  }

  public byte[] decrypt(byte[] encrypted_message) throws CryptoException {
    return encrypted_message;
  }
}
