/*
 * Stand-in for the HTTP gateway server that the requesters talk to, which is not part of this
 * library: a small server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1, that serves
 * what HttpRequester, NonSecureHttpRequester and SecureHttpRequester send, through the library's
 * own classes.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import common.util.rif.EncryptionModes;
import common.util.rif.InvocationEventsProvider;
import common.util.rif.InvocationFailure;
import common.util.rif.InvocationTarget;
import common.util.rif.Invoker;
import common.util.rif.RemoteMethods;
import common.util.rif.RemoteRequestor;
import common.util.rif.Request;
import common.util.rif.RequestResponseSerializer;
import common.util.rif.Response;
import common.util.rif.SystemErrorResponse;
import common.util.rif.crypto.CryptoModule;
import common.util.rif.crypto.EmptyCryptoModule;
import common.util.rif.crypto.bouncy.BlowfishCryptoModule;
import common.util.rif.crypto.bouncy.KeyHelper;
import common.util.rif.http.HttpTransport;
import common.util.rif.http.SecureHttpReqCommands;
import common.util.storable.StorableInputStream;
import common.util.storable.StorableTypes;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.RSAKeyParameters;

public class RifGateway implements HttpHandler, SecureHttpReqCommands {
  private static final String SESSION = ";jsessionid=";

  private final RemoteMethods methods;
  private final InvocationTarget target;
  private final Invoker invoker;
  private final RequestResponseSerializer serializer;
  private final AsymmetricCipherKeyPair keys = KeyHelper.getCachedRSAKeyPair();
  // session id -> the crypto module of that session
  private final Map<String, CryptoModule> sessions = new ConcurrentHashMap<String, CryptoModule>();
  private HttpServer server;

  public RifGateway(RemoteMethods methods, InvocationTarget target, StorableTypes storables,
                    InvocationEventsProvider provider) {
    this.methods = methods;
    this.target = target;
    invoker = new Invoker(methods, provider);
    serializer = new RequestResponseSerializer(storables);
    target.setInvocationEventsProvider(provider);
  }

  /**
   * Serves on 127.0.0.1 at the given port, 0 for any free one.
   * @return the gateway URL
   */
  public String start(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this);
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/rif";
  }

  public void stop() {
    server.stop(0);
  }

  public void handle(HttpExchange exchange) throws IOException {
    try {
      String command = exchange.getRequestHeaders().getFirst(COMMAND_KEY);
      String path = exchange.getRequestURI().getPath();
      int at = path.indexOf(SESSION);
      String session = at < 0 ? "" : path.substring(at + SESSION.length());
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      if (VERSION_COMMAND.equals(command)) {
        DataOutputStream out = new DataOutputStream(body);
        out.writeInt(methods.getVersion());
        out.writeInt(methods.getMinimalCompatibleVersion());
      } else if (CLOSE_SESSION_COMMAND.equals(command)) {
        sessions.remove(session);
        target.cleanup();
      } else if (PUBLIC_KEY_EXCHANGE_COMMAND.equals(command)) {
        KeyHelper.writeRSAPublicKey(body, (RSAKeyParameters) keys.getPublic());
      } else if (SECRET_EXCHANGE.equals(command)) {
        byte[] secret = (byte[]) new StorableInputStream(exchange.getRequestBody()).readObject();
        sessions.put(session, new BlowfishCryptoModule(
                KeyHelper.decryptWithPrivateKey(secret, (RSAKeyParameters) keys.getPrivate())));
      } else if ("POST".equals(exchange.getRequestMethod())) {
        call(exchange, session, body);
      } // a plain GET and HELLO: 200
      exchange.sendResponseHeaders(HttpTransport.HTTP_OK, body.size() == 0 ? -1 : body.size());
      body.writeTo(exchange.getResponseBody());
    } catch (Exception e) {
      exchange.sendResponseHeaders(500, -1);
    } finally {
      exchange.close();
    }
  }

  /**
   * The body is the mode byte and a serialized request; the answer is the mode byte and the
   * serialized response, each encrypted with the session's module where the mode says so.
   */
  private void call(HttpExchange exchange, String session, ByteArrayOutputStream body)
          throws Exception {
    InputStream in = exchange.getRequestBody();
    int mode = in.read();
    ByteArrayOutputStream request_bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; )
      request_bytes.write(buffer, 0, n);
    CryptoModule module = sessions.get(session);
    byte[] data = request_bytes.toByteArray();
    if (EncryptionModes.encryptedRequest(mode))
      data = module.decrypt(data);
    Request request = serializer.deserializeRequest(data);

    Response response;
    if (request.getMethodId() == 0 && request.getArgs().length == 0) {
      // HttpRequester.doHelloRequest: opens a session
      session = UUID.randomUUID().toString();
      sessions.put(session, EmptyCryptoModule.INSTANCE);
      response = new Response(Response.TYPE_OK, session);
    } else {
      InetSocketAddress local = exchange.getLocalAddress();
      target.setRemoteRequestor(new RemoteRequestor(
              exchange.getRemoteAddress().getAddress().getHostAddress(),
              local.getAddress().getHostAddress(), local.getPort()));
      try {
        response = invoker.invoke(target, request);
      } catch (InvocationFailure failure) {
        response = new SystemErrorResponse(failure.getMessage());
      } finally {
        target.invocationFinished();
      }
    }
    data = serializer.serializeResponse(response);
    if (EncryptionModes.encryptedResponse(mode))
      data = module.encrypt(data);
    body.write(mode);
    body.write(data);
  }
}
