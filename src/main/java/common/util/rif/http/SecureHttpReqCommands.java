/*
 * Adds command values for hello, public key exchange and secret key exchange.
 */
package common.util.rif.http;

public interface SecureHttpReqCommands extends HttpReqCommands {

  public static final String HELLO_COMMAND = "HELLO";

  public static final String PUBLIC_KEY_EXCHANGE_COMMAND = "PUBLIC_KEY_EXCHANGE";

  public static final String SECRET_EXCHANGE = "SECRET_KEY_EXCHANGE";

}
