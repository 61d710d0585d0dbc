package common.util.rif.http;

import common.util.rif.crypto.CryptoModule;
import common.util.rif.crypto.bouncy.BlowfishCryptoModule;
import common.util.rif.crypto.bouncy.KeyHelper;
import common.util.storable.StorableTypes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Category;
import org.bouncycastle.crypto.params.RSAKeyParameters;

/**
 * HttpRequester, wrapped by secure session.
 */
public class SecureHttpRequester extends HttpRequester {

  public static final String CLSID =
    "$Id: SecureHttpRequester.java,v 1.1 2008-05-15 09:34:41 jdoe Exp $";

  private static final Category log = Category.getInstance(SecureHttpRequester.class);

  /**
   * 16 bytes gives a 128-bit key for the Blowfish module built from it in doInitialize.
   */
  public static final int    SECRET_KEY_LENGTH = 16;

  public static final String HELLO_COMMAND = "HELLO";
  public static final String PUBLIC_KEY_EXCHANGE_COMMAND = "PUBLIC_KEY_EXCHANGE";
  public static final String SECRET_EXCHANGE = "SECRET_KEY_EXCHANGE";
  
  /**
   * Constructor.
   * @param factory transport factory instance
   * @param gateway_url gateway URL
   * @param storables Storable objects factory
   * @param encrypt_requests whether encrypt requests
   * @param encrypt_responses whether encrypt responses
   */
  public SecureHttpRequester(HttpTransportFactory factory, String gateway_url,
      StorableTypes storables, boolean encrypt_requests, boolean encrypt_responses) {
    super(factory, gateway_url, storables, encrypt_requests, encrypt_responses);
  }

  /**
   * {@inheritDoc}
   */
  protected void doInitialize() throws IOException {
    // [1]  C   ->   S  :  Hello, i want to talk to you
    // [2]  C   <-   S  :  OK
    // [3]  C   ->   S  :  Gimme your key
    // [4]  C   <-   S  :  Here is PK
    // [5]  C   ->   S  :  E (SK, PK)
    // [6]  C   <-   S  :  OK
    // [7]  C   <->  S  :  Talking with SK
    // S - server, C - client, PK - public RSA key, SK - symmetric key

    log.debug("doInitialize()");
    
    // Each stage opens its own connection and closes it in a finally block, so a stage that throws
    // still releases its transport before the IOException leaves doInitialize.
    HttpTransport c  = null;

    //stage 1: hello
    try {
      c = getConnection();
      doHelloStage(c);
    } finally {      
      if (c != null) c.close();
    }

    //stage 2: exchanging public keys
    RSAKeyParameters server_public_key;
    try {
      c = getConnection();
      server_public_key = doPubKeysExchangeStage(c);
    } finally {
      if (c != null) c.close();
    }

    //stage 3: generating and sending private(secret) key
    byte[] secret_key = generatePrivateKey();
    // The key is new for every initialization and travels only in RSA-encrypted form under the
    // server's public key from stage 2.
    byte[] encrypted_secret_key = KeyHelper.encryptWithPublicKey(secret_key, server_public_key);
    try {
      c = getConnection();
      doSecretKeyExchangeStage(c, encrypted_secret_key);
      // The session cipher is switched only after the server answers HTTP_OK to the key exchange;
      // if any stage throws, the previous crypto module stays in place.
      setCryptoModule(new BlowfishCryptoModule(secret_key));
      log.info("Secure session initialized: " + c.getResponseCode() + " - " + c.getResponseMessage());
    } finally {      
      if (c != null) c.close();
    }
  }

  /**
   * Performs hello stage of initialization
   * @param c connection
   * @throws java.io.IOException if anything went wrong
   */
  private void doHelloStage(HttpTransport c) throws IOException {
    //hello stage header:  COMMAND = HELLO
    
    log.debug("Initializing secure session: hello stage");

    // The command header must be set before connect(), because request headers are fixed once the
    // connection is made.
    c.setRequestProperty(COMMAND_KEY, HELLO_COMMAND);
    c.connect();
    
    int r_code = c.getResponseCode();

    if (r_code == HttpTransport.HTTP_OK) {
      log.info("Session has been initialized; server response: " +
              c.getResponseCode() + " - " + c.getResponseMessage());
      // Runs only after the server answered HTTP_OK; any other code throws before this point.
      doHelloRequest();
    } else {
      log.error("Session initialization failed; server response: " +
          r_code + " - " + c.getResponseMessage());
      throw new IOException("Hello stage broken");
    }    
  }

  /**
   * Performs second stage of secure session initialization - exchanging public keys.
   * @param c connection
   * @return server public key
   * @throws java.io.IOException if anything went wrong
   */
  private RSAKeyParameters doPubKeysExchangeStage(HttpTransport c) throws IOException {
    //public key exchange stage headers: 
    //  COMMAND = PUBLIC_KEY_EXCHANGE
    //

    log.debug("Initializing secure session: obtaining server's public key");
    c.setRequestProperty(COMMAND_KEY, PUBLIC_KEY_EXCHANGE_COMMAND);
    c.connect();
    
    int r_code = c.getResponseCode();

    if (r_code == HttpTransport.HTTP_OK) {
      InputStream in = c.getInputStream();
      // The response body must hold the server's RSA public key, which later encrypts the secret
      // key.
      RSAKeyParameters server_public_key = KeyHelper.readRSAPublicKey(in);
      log.debug("Public keys exchange stage done.");
      return server_public_key;
    } else {
      log.error("Session initialization failed; server response: " +
          r_code + " - " + c.getResponseMessage());
      throw new IOException("Public keys exchange stage broken");
    }
  }

  /**
   * Performs third stage of secure session initialization - exchanging secret keys.
   * @param c connection
   * @param encrypted_secret_key encrypted secret key
   * @throws java.io.IOException if anything went bad
   */
  private void doSecretKeyExchangeStage(HttpTransport c, byte[] encrypted_secret_key) throws IOException {
    //secret key exchange stage headers:
    //  COMMAND = SECRET_KEY_EXCHANGE
    //
    log.debug("Initializing secure session: sending encrypted secret key to the server");
    c.setRequestProperty(COMMAND_KEY, SECRET_EXCHANGE);
    // Output must be enabled before connect() because this request carries the encrypted key in
    // its body.
    c.enableOutput();
    c.connect();

    OutputStream out = c.getOutputStream();
    writeByteArray(out, encrypted_secret_key);
    // Flushed before reading the response code so that the whole key is sent before the server's
    // answer is awaited.
    out.flush();
    
    int r_code = c.getResponseCode();
    if (r_code == HttpTransport.HTTP_OK) {
      log.debug("Secret key exchange stage done.");
      return;
    } else {
      log.error("Session initialization failed; server response: " +
          r_code + " - " + c.getResponseMessage());
      throw new IOException("Secret key exchange stage broken");
    }
  }

  /**
   * Generates new secret key.
   * @return secret key
   */
  private byte[] generatePrivateKey() {
    return KeyHelper.generateSecretKey(SECRET_KEY_LENGTH);
  }  
  
  /**
   * Stays null until a key exchange succeeds.
   */
  private CryptoModule crypto_module;

  /**
   * The setter and getter are synchronized so a thread other than the one running doInitialize
   * sees the module that was set.
   */
  private synchronized void setCryptoModule(CryptoModule crypto_module) {
    this.crypto_module = crypto_module;
  }

  public final synchronized CryptoModule getCryptoModule() {
    return crypto_module;
  }

}
