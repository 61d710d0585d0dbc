/*
 * Exercises the Bouncy Castle helpers. A Blowfish module decrypts its own output only under the
 * same key. An RSA public key written and read back by KeyHelper encrypts a random secret that the
 * private key recovers, the same steps RifGateway's secret exchange takes.
 */
package common.util.rif.crypto.bouncy;

import common.util.rif.crypto.CryptoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class CryptoTest {

	@Test
	public void blowfishDecryptsOnlyWithItsKey() throws Exception {
		byte[] message = "remote call".getBytes(StandardCharsets.UTF_8);
		byte[] encrypted = new BlowfishCryptoModule("0123456789abcdef".getBytes(StandardCharsets.UTF_8)).encrypt(message);
		assertArrayEquals(message,
				new BlowfishCryptoModule("0123456789abcdef".getBytes(StandardCharsets.UTF_8)).decrypt(encrypted));
		try {
			// Decrypting with a different 16-byte key must throw CryptoException rather than
			// return other bytes.
			new BlowfishCryptoModule("fedcba9876543210".getBytes(StandardCharsets.UTF_8)).decrypt(encrypted);
			fail("decrypted with another key");
		} catch (CryptoException expected) {
		}
	}

	@Test
	public void publicKeyReadBackEncryptsWhatThePrivateKeyDecrypts() throws Exception {
		// The pair is cached, so every caller gets the same key pair. The modulus is checked to be
		// 2048 bits after the key is read back.
		AsymmetricCipherKeyPair pair = KeyHelper.getCachedRSAKeyPair();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		KeyHelper.writeRSAPublicKey(out, (RSAKeyParameters) pair.getPublic());
		RSAKeyParameters public_key = KeyHelper.readRSAPublicKey(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(2048, public_key.getModulus().bitLength());

		// A 16-byte secret, the same length as the Blowfish keys above.
		byte[] secret = KeyHelper.generateSecretKey(16);
		byte[] encrypted = KeyHelper.encryptWithPublicKey(secret, public_key);
		assertArrayEquals(secret, KeyHelper.decryptWithPrivateKey(encrypted, (RSAKeyParameters) pair.getPrivate()));
	}
}
