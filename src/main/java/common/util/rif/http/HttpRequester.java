/*
 * Abstract HTTP client that runs each exchange over its own new transport and closes it when done.
 * doMakeRequest serializes a request, and sendRawData writes one encryption-mode byte and the
 * payload (encrypted when asked), then reads the server's mode byte and payload and decrypts if
 * that byte says so. The response is deserialized and passed to the handler. Session close and
 * version queries send only a COMMAND header. doHelloRequest appends the session id to gatewayURL,
 * so only connections opened after it carry the session.
 */
package common.util.rif.http;

import com.devexperts.util.NestingRuntimeException;

import common.util.rif.BlockingResponseHandler;
import common.util.rif.DeserializationException;
import common.util.rif.EncryptionModes;
import common.util.rif.Request;
import common.util.rif.Response;
import common.util.rif.ResponseHandler;
import common.util.rif.SecuredRequestor;
import common.util.rif.Versions;
import common.util.rif.crypto.CryptoException;
import common.util.storable.StorableOutputStream;
import common.util.storable.StorableTypes;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Category;

abstract class HttpRequester extends SecuredRequestor {
  
  public static final String 
          CLSID = "$Id: HttpRequester.java,v 1.5 2009-07-27 16:48:56 rroe Exp $";
  private static final Category log = 
          Category.getInstance(HttpRequester.class);

  /**
   * The command constants are repeated here so subclasses and callers can reach them through this
   * class.
   */
  public static final String COMMAND_KEY = HttpReqCommands.COMMAND_KEY;
  public static final String CLOSE_SESSION_COMMAND = HttpReqCommands.CLOSE_SESSION_COMMAND;
  public static final String VERSION_COMMAND = HttpReqCommands.VERSION_COMMAND;

  private static final byte[] EMPTY_ARRAY_OF_BYTES = new byte[0];

  /**
   * Mutable: doHelloRequest extends it with the session id, and getConnection reads it on each
   * call.
   */
  protected String gatewayURL;
  /**
   * Length of the last payload that sendRawData returned, measured after decryption.
   */
  private int sentBytes;

  private final HttpTransportFactory transportFactory;

  protected HttpRequester(HttpTransportFactory factory, String gateway_url,
                          StorableTypes storables, boolean encrypt_requests,
                          boolean encrypt_responses) {
    super(storables, encrypt_requests, encrypt_responses);

    if (gateway_url == null)
      throw new IllegalArgumentException("null gateway_url");
    gatewayURL = gateway_url;
    this.transportFactory = factory;
  }

  protected HttpTransport getConnection() throws IOException {
    // A new transport is made for each call, built on whatever URL gatewayURL holds at that
    // moment.
    return new TransportWrapper(transportFactory.prepareTransport(gatewayURL));
  }
  
  public String getConnString() {
    return (gatewayURL);
  }

  public String getUrl() {
    return (gatewayURL);
  }

  public int getSentBytes() {
    return (sentBytes);
  }

  /**
   * Records the length and returns the same array, so return statements can wrap their result in
   * it.
   */
  private byte[] setSentBytes(byte[] responseBytes) {
    sentBytes = responseBytes.length;
    return (responseBytes);
  }

  /**
   * Failures are only logged and are never thrown to the caller. The transport is closed in every
   * case.
   */
  protected void doClose() {
    log.debug("doClose()");

    HttpTransport connection = null;
    try {
      connection = getConnection();
      connection.setRequestProperty(COMMAND_KEY, CLOSE_SESSION_COMMAND);
      connection.connect();
      int r_code = connection.getResponseCode();
      if (r_code == HttpTransport.HTTP_OK) {
        if (log.isInfoEnabled())
          log.info("Session has been closed; " +
                  "server response: " + r_code + " - " +
                  connection.getResponseMessage());
      } else
        log.error("Session invalidation failed; " +
                "server response: " + r_code + " - " +
                connection.getResponseMessage());
    } catch (IOException e) {
      log.error("Error while closing requestor: ", e);
    } finally {
      if (connection != null) {
        connection.close();
      }
    }
  }

  protected void doHelloRequest() throws IOException {
    try {
      if (log.isDebugEnabled())
        log.debug("HELLO");

      // HELLO is request 0 with no arguments. It is sent unencrypted both ways, whatever the
      // defaults are.
      Request request = new Request(0, new Object[0]);
      BlockingResponseHandler handler = new BlockingResponseHandler();

      doMakeRequest(request, handler, false, false);

      Response response = handler.getResponse();
      int response_type = response.getResponseType();

      // Any response type but TYPE_OK aborts; the URL stays unchanged.
      if (response_type != Response.TYPE_OK)
        throw new IllegalStateException("HELLO stage broken");
      // The response data must be a String, or the cast throws ClassCastException.
      String jsessionId = (String) response.getResponseData();
      if (log.isDebugEnabled())
        log.debug("JSESSIONID=" + jsessionId );
      // A gateway URL "G" with session id "X" becomes "G;jsessionid=X".
      gatewayURL = gatewayURL + ";jsessionid=" + jsessionId;
    } catch (InterruptedException ie) {
      // Being interrupted while waiting for the blocking handler becomes an unchecked exception.
      throw new NestingRuntimeException(ie);
    }
  }

  // synchronous request over a separate connection
  protected Versions doRequestVersions() throws IOException {
    HttpTransport connection = null;
    boolean had_errors = true;
    try {
      connection = getConnection();

      // add version request info
      connection.setRequestProperty(COMMAND_KEY, VERSION_COMMAND);
      connection.connect();

      // Two ints take 8 bytes, so a shorter body cannot hold both versions.
      if (connection.getContentLength() < (2 * 4 /*sizeof(int)*/))
        throw new IOException("missing version information");

      DataInputStream dis = new DataInputStream(connection.getInputStream());
      // The two big-endian ints are passed to Versions in the order they were read.
      Versions result = new Versions(dis.readInt(), dis.readInt());

      had_errors = false;
      return (result);
    } finally {
      if (connection != null) {
        connection.close();
      }
    }
  }

  /**
   * A DeserializationException is logged and turned into an IOException. Transport and crypto
   * errors reach the caller as IOExceptions from sendRawData.
   */
  protected void doMakeRequest(Request request, ResponseHandler handler,
                               boolean encryptRequest,
                               boolean encryptResponse) throws IOException{
    try {
      byte[] serialized_request = getSerializer().serializeRequest(request);
      byte[] serialized_response = sendRawData(serialized_request,
                                               encryptRequest,
                                               encryptResponse);
      Response response = (getSerializer().deserializeResponse(serialized_response));
      handler.onResponse(response);
    } catch (DeserializationException se) {
      log.error(se);
      throw new IOException("Corrupted response: " + se.toString());
    }
  }

  /**
   * Uses the encryption defaults configured in the superclass.
   */
  protected void doMakeRequest(Request request, ResponseHandler handler)
          throws IOException{
    doMakeRequest(request, handler,
            doEncryptRequestsByDefault(),
            doEncryptResponsesByDefault());
  }

  protected byte[] sendRawData(byte[] outcoming_bytes, boolean encrypt_request,
                               boolean encrypt_response) throws IOException {
    boolean had_errors = true;
    HttpTransport connection = getConnection();
    try {

      // First byte is used to set up encryption mode
      int encryption_mode = EncryptionModes.
              mode(encrypt_request, encrypt_response);

      final byte[] bytes_to_send;
      if (EncryptionModes.encryptedRequest(encryption_mode)) {
        bytes_to_send = encrypt(outcoming_bytes);
      } else
        bytes_to_send = outcoming_bytes;

      connection.setRequestProperty("Content-Type", "application/octet-stream");
      connection.setRequestProperty("Content-Length",
              String.valueOf(bytes_to_send.length + 1));

      connection.enableOutput();
      connection.connect();
      OutputStream os = connection.getOutputStream();
      os.write(encryption_mode);
      os.write(bytes_to_send);
      os.close();

      // The returned code is not checked here; this call only precedes reading the response
      // stream.
      connection.getResponseCode();
      InputStream in = connection.getInputStream();
      // The server's mode byte, not the requested one, decides below whether the response gets
      // decrypted.
      encryption_mode = in.read();
      // The content length includes the mode byte, so a length of 1 or less gives no payload and
      // the empty array is returned.
      int data_len = connection.getContentLength() - 1;
      if (data_len > 0) {
        if (log.isDebugEnabled())
          log.debug("we have " + data_len + " bytes here");
        byte[] responseBytes = new byte[data_len];
        int bytes_count = 0;
        // A single read may return fewer bytes than asked for, so the loop repeats until data_len
        // bytes have arrived. A negative count means the stream ended early.
        do {
          int bytes_read = in.read(responseBytes, bytes_count,
                  data_len - bytes_count);
          if (bytes_read < 0)
            throw new IOException("unexpected end of response");
          bytes_count += bytes_read;
        } while (bytes_count < data_len);
        if (EncryptionModes.encryptedResponse(encryption_mode)) {
          had_errors = false;
          return (setSentBytes(decrypt(responseBytes)));
        } else {
          had_errors = false;
          return (setSentBytes(responseBytes));
        }
      } else {
        had_errors = false;
        return (setSentBytes(EMPTY_ARRAY_OF_BYTES));
      }
    } catch (Error er) {
      log.error(er);
      throw er;
    } finally {
      if (connection != null) {
        connection.close();
      }
    }
  }

  private byte[] encrypt(byte[] in) throws IOException {
    try {
      return (getCryptoModule().encrypt(in));
    } catch (CryptoException ce) {
      log.error("CryptoException caught: ", ce);
      // Only the message is kept in the IOException. The full CryptoException goes to the log
      // first.
      throw new IOException(ce.getMessage());
    }
  }

  private byte[] decrypt(byte[] in) throws IOException {
    try {
      return (getCryptoModule().decrypt(in));
    } catch (CryptoException ce) {
      log.error("CryptoException caught: ", ce);
      throw new IOException(ce.getMessage());
    }
  }

  /**
   * Writes the array as one object in the storable stream format.
   */
  protected void writeByteArray(OutputStream out, byte[] out_bytes)
          throws IOException {
    StorableOutputStream sos = new StorableOutputStream(out);
    sos.writeObject(out_bytes);
  }
}
