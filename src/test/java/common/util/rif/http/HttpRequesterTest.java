/*
 * Runs the HTTP requesters end to end against a RifGateway started on a free loopback port before
 * each test and stopped after it. The non-secure test covers the session id, version info, a
 * result, a Storable error and an unknown code. The secure test checks the Blowfish module that
 * the key exchange yields. The rest check that requests are refused outside init and close, and
 * that connection and factory-loading failures are reported.
 */
package common.util.rif.http;

import common.util.rif.BlockingResponseHandler;
import common.util.rif.Calculator;
import common.util.rif.InvocationEventsProvider;
import common.util.rif.Request;
import common.util.rif.Requester;
import common.util.rif.RequesterInitializationException;
import common.util.rif.Response;
import common.util.rif.Versions;

import gateway.RifGateway;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class HttpRequesterTest {

  /**
   * The target is kept in a field so tests can read cleanups after closing a requester.
   */
  private final Calculator target = new Calculator();
  private RifGateway gateway;
  private String url;

  @Before
  public void startGateway() throws Exception {
    gateway = new RifGateway(Calculator.METHODS, target, Calculator.storables(), new InvocationEventsProvider());
    url = gateway.start(0);
  }

  @After
  public void stopGateway() {
    gateway.stop();
  }

  private static Response call(Requester requester, int code, Object... args) throws Exception {
    BlockingResponseHandler handler = new BlockingResponseHandler();
    requester.makeRequest(new Request(code, args), handler);
    return handler.getResponse();
  }

  @Test
  public void nonSecureRequesterCallsThroughTheGateway() throws Exception {
    NonSecureHttpRequester requester =
            new NonSecureHttpRequester(HttpTransportManager.getTransportFactory(), url, Calculator.storables());
    requester.init();
    // init sends the hello request, code 0 with no arguments. The gateway answers it with a new
    // UUID session id, which the connection string then carries.
    assertTrue(requester.getConnString().startsWith(url + ";jsessionid="));
    Versions versions = requester.requestVersionInfo();
    assertEquals(3, versions.getLatestVersion());
    assertEquals(2, versions.getMinimalSupportedVersion());

    assertEquals(12, call(requester, 1, 7, 5).getResponseData());
    Response refused = call(requester, 3, "no");
    assertEquals(Response.TYPE_ERROR, refused.getResponseType());
    assertEquals("no", ((Calculator.Refused) refused.getResponseData()).reason);
    // Code 99 is unknown to Calculator.METHODS, so the answer is a system error rather than an
    // exception.
    assertEquals(Response.TYPE_SYSTEM_ERROR, call(requester, 99).getResponseType());

    requester.close();
    // close sends the close-session command, and the gateway calls cleanup exactly once.
    assertEquals(1, target.cleanups);
  }

  @Test
  public void secureRequesterExchangesKeysAndEncryptsCalls() throws Exception {
    SecureHttpRequester requester = new SecureHttpRequester(
            HttpTransportManager.getTransportFactory(), url, Calculator.storables(), true, true);
    requester.init();
    // init has set up the module, which the gateway built from the exchanged secret.
    assertEquals("Blowfish/CBC", requester.getCryptoModule().getAlgorithmName());
    assertEquals(12, call(requester, 1, 7, 5).getResponseData());
    assertEquals(3, requester.requestVersionInfo().getLatestVersion());
    requester.close();
    assertEquals(1, target.cleanups);
  }

  @Test
  public void requestsBeforeInitAndAfterCloseAreRefused() throws Exception {
    NonSecureHttpRequester requester =
            new NonSecureHttpRequester(HttpTransportManager.getTransportFactory(), url, Calculator.storables());
    // On the first pass the requester is not yet initialized; on the second it has been
    // initialized and closed. Both calls must throw IllegalStateException.
    for (int i = 0; i < 2; i++) {
      try {
        call(requester, 1, 7, 5);
        fail("request accepted");
      } catch (IllegalStateException expected) {
      }
      if (i == 0) {
        requester.init();
        requester.close();
      }
    }
  }

  @Test
  public void connectionFailuresAreReported() throws Exception {
    // Binding port 0 finds a free port, and closing the socket right away leaves nothing listening
    // there, so init's connection fails.
    ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    int free_port = socket.getLocalPort();
    socket.close();
    try {
      new NonSecureHttpRequester(HttpTransportManager.getTransportFactory(),
              "http://127.0.0.1:" + free_port + "/rif", Calculator.storables()).init();
      fail("initialized where nothing listens");
    } catch (RequesterInitializationException expected) {
    }

    // An unknown class name makes getTransportFactory throw IllegalStateException. The finally
    // block resets the name to null, so later tests get the factory they would otherwise get.
    HttpTransportManager.setTransportFactoryClassName("no.such.TransportFactory");
    try {
      HttpTransportManager.getTransportFactory();
      fail("unknown factory class accepted");
    } catch (IllegalStateException expected) {
    } finally {
      HttpTransportManager.setTransportFactoryClassName(null);
    }
  }
}
