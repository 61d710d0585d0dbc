/*
 * Block-cipher module over Bouncy Castle that runs the subclass's engine in CBC mode with padding.
 * Each call builds and initialises a fresh buffered cipher around the shared engine and
 * parameters. Whole arrays go in and come out in one pass.
 */
package common.util.rif.crypto.bouncy;

import common.util.rif.crypto.CryptoException;
import common.util.rif.crypto.CryptoModule;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;

public abstract class BouncyCryptoModule implements CryptoModule {
  public static final String CLSID = "$Id: BouncyCryptoModule.java,v 1.1 2008-05-15 09:34:40 jdoe Exp $";

  private final BlockCipher engine;
  private final CipherParameters params;

  protected BouncyCryptoModule(BlockCipher engine, CipherParameters params) {
    this.engine = engine;
    this.params = params;
  }

  public String getAlgorithmName() {
    // The engine's name gets "/CBC" appended, for example "Blowfish/CBC".
    return (new StringBuffer().append(engine.getAlgorithmName())
            .append("/CBC").toString());
  }

  /**
   * Synchronized because every cipher wraps the same engine instance, so two calls at once would
   * corrupt each other's state.
   */
  public synchronized byte[] encrypt(byte[] input) throws CryptoException {
    try {
      BufferedBlockCipher cipher = getBufferedBlockCipher(true);
      // The padded output size is exact. With an 8-byte block, 10 input bytes give 16, and 16
      // input bytes give 24 because a full padding block is added.
      int outlen = cipher.getOutputSize(input.length);
      byte[] output = new byte[outlen];
      int len = cipher.processBytes(input, 0, input.length, output, 0);
      cipher.doFinal(output, len);
      return (output);
    } catch (org.bouncycastle.crypto.CryptoException ce) {
      throw new CryptoException(ce);
    }
  }

  public synchronized byte[] decrypt(byte[] encrypted_message) throws CryptoException {
    try {
      BufferedBlockCipher cipher = getBufferedBlockCipher(false);
      // Padded plaintext is never longer than the ciphertext, so a buffer of the input's length is
      // enough.
      byte[] output = new byte[encrypted_message.length];
      int len1 = cipher.processBytes(encrypted_message, 0, encrypted_message.length, output, 0);
      // processBytes holds back the last block until doFinal, which strips the padding. For 16
      // bytes holding 10 plaintext bytes, len1 is 8 and len2 is 2, so 10 bytes are copied out.
      int len2 = cipher.doFinal(output, len1);
      int total_len = len1 + len2;
      byte[] decrypted = new byte[total_len];
      System.arraycopy(output, 0, decrypted, 0, total_len);
      return (decrypted);
    } catch (InvalidCipherTextException icte) {
      throw new CryptoException(icte);
    }
  }

  /**
   * Every call gets a new padded CBC wrapper initialised for one direction.
   */
  private BufferedBlockCipher getBufferedBlockCipher(boolean for_encryption) {
    BufferedBlockCipher cipher =
            new PaddedBufferedBlockCipher(new CBCBlockCipher(engine));
    cipher.init(for_encryption, params);
    return cipher;
  }
}
