/*
 * HTTP requester with encryption turned off both ways and a pass-through crypto module.
 * Initialisation checks that the gateway answers with 200 and then runs the HELLO request, which
 * stores the session id in the URL.
 */
package common.util.rif.http;

import common.util.rif.crypto.CryptoModule;
import common.util.rif.crypto.EmptyCryptoModule;
import common.util.storable.StorableTypes;

import java.io.IOException;

import org.apache.log4j.Category;

public class NonSecureHttpRequester extends HttpRequester {

  public static final String 
          CLSID = "$Id: NonSecureHttpRequester.java,v 1.1 2008-05-15 09:34:41 jdoe Exp $";
  private static final Category log = 
          Category.getInstance(NonSecureHttpRequester.class);

  public NonSecureHttpRequester(HttpTransportFactory factory, String gateway_url, 
                                StorableTypes storables) {
    super(factory, gateway_url, storables, false, false);
  }

  protected void doInitialize() throws IOException {
    log.debug("doInitialize()");
    HttpTransport connection = null;
    try {
      connection = getConnection();

      // A code other than 200 is only logged, so initialisation returns without a session and
      // without throwing.
      if (connection.getResponseCode() == HttpTransport.HTTP_OK) {
        log.info("Session has been initialized; " + "server response: " +
                connection.getResponseCode() + " - " +
                connection.getResponseMessage());

        // HELLO opens its own transport and changes gatewayURL. This probe transport is closed
        // afterwards in the finally block.
        doHelloRequest();
      } else {
        log.error("Session initialization failed; " + "server response: " +
                connection.getResponseCode() + " - " +
                connection.getResponseMessage());
      }
    } finally {
      if (connection != null) {
        connection.close();
      }
    }
  }

  /**
   * Encrypt and decrypt calls through this module return their input unchanged.
   */
  public CryptoModule getCryptoModule() {
    return (EmptyCryptoModule.INSTANCE);
  }
}
