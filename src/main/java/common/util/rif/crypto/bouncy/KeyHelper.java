package common.util.rif.crypto.bouncy;

import common.util.storable.StorableInputStream;
import common.util.storable.StorableOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;

public class KeyHelper {
  public static final String class_version =
          "$Id: KeyHelper.java,v 1.2 2009-07-27 16:48:56 rroe Exp $";

  /**
   * Generates random secret key.
   *
   * @param size key size (in bytes)
   * @return generated secret key
   */
  public static byte[] generateSecretKey(int size) {
    return (generateSecretKey(size, null));
  }

  /**
   * A given seed is passed to the SecureRandom constructor. Size must be positive.
   */
  public static byte[] generateSecretKey(int size, byte[] seed) {
    if (size <= 0)
      throw new IllegalArgumentException("size: " + size);
    SecureRandom sr = ((seed == null) ? new SecureRandom() : new SecureRandom(seed));
    byte[] key = new byte[size];
    // the first byte of the key is never zero
    do {
      sr.nextBytes(key);
    } while (key[0] == 0);
    return (key);
  }

  /**
   * Writes corresponding RSA public key in the following format:
   * encodedModulus + encodedExponent
   *
   * @param out stream to write to
   * @param key key to write
   */
  public static void writeRSAPublicKey(OutputStream out, RSAKeyParameters key)
          throws IOException {
    // The modulus is written first, then the exponent, both as two's-complement BigInteger bytes.
    // readRSAPublicKey reads them in the same order.
    StorableOutputStream sos = new StorableOutputStream(out);
    sos.writeObject(key.getModulus().toByteArray());
    sos.writeObject(key.getExponent().toByteArray());
  }

  /**
   * Reads RSA public key.
   *
   * @param in stream to read from
   * @return RSA public key
   */
  public static RSAKeyParameters readRSAPublicKey(InputStream in)
          throws IOException {
    StorableInputStream sis = new StorableInputStream(in);

    BigInteger mod = new BigInteger((byte[])sis.readObject());

    BigInteger exp = new BigInteger((byte[])sis.readObject());
    // The false flag marks this as a public key.
    return (new RSAKeyParameters(false, mod, exp));
  }

  /**
   * Generates a new RSA key pair.
   *
   * @return RSA public and private keys
   */
  public static AsymmetricCipherKeyPair generateRSAKeyPair() {
    SecureRandom sr = new SecureRandom();
    // The public exponent is 0x10001 = 65537. Keys are 2048 bits, and 80 is the prime certainty.
    BigInteger pub_exp = new BigInteger("10001", 16);
    RSAKeyGenerationParameters RSAKeyGenParams =
            new RSAKeyGenerationParameters(pub_exp, sr, 2048, 80);
    RSAKeyPairGenerator RSAKeyPairGen = new RSAKeyPairGenerator();
    RSAKeyPairGen.init(RSAKeyGenParams);
    return (RSAKeyPairGen.generateKeyPair());
  }

  // RSA key pair generated once and returned by getCachedRSAKeyPair()
  private static AsymmetricCipherKeyPair keyPair = null;

  /**
   * Lazy init is unsynchronized. Concurrent first calls may each generate a pair, and callers can
   * get different keys.
   */
  public static AsymmetricCipherKeyPair getCachedRSAKeyPair() {
    if (keyPair == null)
      keyPair = generateRSAKeyPair();
    return (keyPair);
  }

  /**
   * Encrypts by the provided public key.
   *
   * @param to_encrypt data to encrypt
   * @param public_key public key
   * @return encrypted data
   */
  public static byte[] encryptWithPublicKey(byte[] to_encrypt,
                                            RSAKeyParameters public_key) {
    RSAEngine eng = new RSAEngine();
    eng.init(true, public_key);
    // Raw RSA without padding; the input must fit in one block smaller than the modulus.
    return (eng.processBlock(to_encrypt, 0, to_encrypt.length));
  }

  /**
   * Decrypts by the provided private key.
   *
   * @param to_decrypt data to decrypt
   * @param private_key private key
   * @return decrypted data
   */
  public static byte[] decryptWithPrivateKey(byte[] to_decrypt,
                                             RSAKeyParameters private_key) {
    RSAEngine eng = new RSAEngine();
    eng.init(false, private_key);
    return (eng.processBlock(to_decrypt, 0, to_decrypt.length));
  }
}
