/*
 * The README's example: a small remote calculator served by the gateway stand-in
 * (stubs/gateway/RifGateway.java), called over plain HTTP and then through the secure key exchange.
 *   mvn -q compile exec:java -Dexec.mainClass=RifExample -Dexec.args="7 5"
 */
import common.util.rif.BlockingResponseHandler;
import common.util.rif.InvocationEventsProvider;
import common.util.rif.InvocationListener;
import common.util.rif.InvocationTarget;
import common.util.rif.Method;
import common.util.rif.RemoteMethods;
import common.util.rif.RemoteRequestor;
import common.util.rif.Request;
import common.util.rif.RequestFactory;
import common.util.rif.Requester;
import common.util.rif.Response;
import common.util.rif.http.HttpTransportFactory;
import common.util.rif.http.HttpTransportManager;
import common.util.rif.http.NonSecureHttpRequester;
import common.util.rif.http.SecureHttpRequester;
import common.util.storable.StorableTypes;

import gateway.RifGateway;

import java.util.Arrays;

public class RifExample {

  /**
   * The remote object; the gateway's Invoker calls its public methods.
   */
  public static class Calculator implements InvocationTarget {
    public Integer add(Integer a, Integer b) {
      return a + b;
    }

    /**
     * A zero divisor throws ArithmeticException inside the call. The third call in run relies on
     * this: the failure comes back as an error response rather than an exception thrown in the
     * client.
     */
    public Integer divide(Integer a, Integer b) {
      return a / b;
    }

    /**
     * RifGateway calls this on the close-session command, so each requester.close() prints it
     * once: twice in main.
     */
    public void cleanup() {
      System.out.println("  gateway: session closed");
    }

    /**
     * RifGateway calls setRemoteRequestor and invocationFinished around every call, and the
     * gateway constructor calls setInvocationEventsProvider. This calculator needs none of them,
     * so they do nothing.
     */
    public void invocationFinished() {
    }

    public void setRemoteRequestor(RemoteRequestor remote_requestor) {
    }

    public void hello(String message) {
    }

    public void setInvocationEventsProvider(InvocationEventsProvider eventsProvider) {
    }
  }

  /**
   * The id is the code a Request carries, and METHODS maps it back to this Method. The name and
   * argument classes match Calculator.add.
   */
  static final Method ADD = new Method(1, "add", new Class[] {Integer.class, Integer.class});
  static final Method DIVIDE = new Method(2, "divide", new Class[] {Integer.class, Integer.class});

  /**
   * Codes other than 1 and 2 map to null, which the Invoker answers with a SystemErrorResponse
   * (InvokerTest code 99). The gateway's version command writes getVersion and then
   * getMinimalCompatibleVersion, so requestVersionInfo reports 2 and 1.
   */
  static final RemoteMethods METHODS = new RemoteMethods() {
    public Method methodByCode(int id) {
      return id == ADD.getId() ? ADD : id == DIVIDE.getId() ? DIVIDE : null;
    }

    public String getId() {
      return "calculator";
    }

    public int getVersion() {
      return 2;
    }

    public int getMinimalCompatibleVersion() {
      return 1;
    }
  };

  /**
   * The two numbers come from the command line, or default to 7 and 5. With the defaults, add
   * gives 12 and divide gives 1, because Integer division truncates. A non-numeric argument throws
   * NumberFormatException before the gateway starts.
   */
  public static void main(String[] args) throws Exception {
    Integer a = Integer.valueOf(args.length > 0 ? args[0] : "7");
    Integer b = Integer.valueOf(args.length > 1 ? args[1] : "5");
    // The gateway and both requesters share this one registry, so both ends know the same Storable
    // codes. Only the built-in StorableRuntimeException is registered, and that is enough to carry
    // the division-by-zero failure back.
    StorableTypes storables = new StorableTypes();
    InvocationEventsProvider events = new InvocationEventsProvider();
    // The listener is added before the gateway is built, because RifGateway hands this provider to
    // its Invoker. Each call then prints a line before and after. The after callback gets the
    // thrown exception, or null on success, as InvokerTest shows.
    events.addInvocationListener(new InvocationListener() {
      public void beforeInvocation(InvocationTarget target, Request request, java.lang.reflect.Method method) {
        System.out.println("  gateway: before " + method.getName() + Arrays.toString(request.getArgs()));
      }

      public void afterInvocation(InvocationTarget target, Request request, java.lang.reflect.Method method,
                                  Response response, Throwable exception) {
        System.out.println("  gateway: after " + method.getName() + ", exception: " + exception);
      }
    });
    RifGateway gateway = new RifGateway(METHODS, new Calculator(), storables, events);
    String url = gateway.start(0);
    // The server is stopped even when a run throws.
    try {
      HttpTransportFactory factory = HttpTransportManager.getTransportFactory();
      run(new NonSecureHttpRequester(factory, url, storables), a, b);
      // During init, the secure requester fetches the gateway's RSA public key and sends a secret
      // encrypted with it. The gateway then keys a Blowfish module for the session from that
      // secret.
      run(new SecureHttpRequester(factory, url, storables, true, true), a, b);
    } finally {
      gateway.stop();
    }
  }

  /**
   * The order matters. Requests made before init or after close throw IllegalStateException
   * (HttpRequesterTest). close ends the session, which prints the cleanup line.
   */
  private static void run(Requester requester, Integer a, Integer b) throws Exception {
    System.out.println(requester.getClass().getSimpleName() + ":");
    requester.init();
    // After init this is the URL followed by ";jsessionid=" and the session id the gateway handed
    // out.
    System.out.println("  connection: " + requester.getConnString());
    System.out.println("  versions: " + requester.requestVersionInfo());
    RequestFactory requests = new RequestFactory();
    call(requester, requests.createRequest(ADD, new Object[] {a, b}));
    call(requester, requests.createRequest(DIVIDE, new Object[] {a, b}));
    // Dividing by zero yields an error response printed like any other, not an exception in main.
    call(requester, requests.createRequest(DIVIDE, new Object[] {a, 0}));
    requester.close();
  }

  /**
   * makeRequest delivers the answer to the handler, and getResponse returns it for printing next
   * to the request.
   */
  private static void call(Requester requester, Request request) throws Exception {
    BlockingResponseHandler handler = new BlockingResponseHandler();
    requester.makeRequest(request, handler);
    System.out.println("  " + request + " -> " + handler.getResponse());
  }
}
