package gft.util.rif.impl.http.se;

import common.util.rif.http.HttpTransport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * HttpTransport over an unconnected HttpURLConnection. It is reusable: once its streams are closed
 * the JDK keeps the connection alive for the next transport to the same host.
 */
class JSEHttpTransport implements HttpTransport {
  private final HttpURLConnection connection;

  JSEHttpTransport(HttpURLConnection connection) {
    this.connection = connection;
  }

  /**
   * Always true. The reuse itself relies on the JDK's keep-alive, not on this object.
   */
  public boolean isReusable() {
    return true;
  }

  public void setRequestProperty(String key, String value) {
    connection.setRequestProperty(key, value);
  }

  public void enableOutput() {
    // Must be set before connect. Writing to the output stream of a GET connection turns it into a
    // POST.
    connection.setDoOutput(true);
  }

  public void connect() throws IOException {
    connection.connect();
  }

  public void close() {
    connection.disconnect();
  }

  public int getResponseCode() throws IOException {
    // Connects first if it has not yet done so. Gives -1 when the reply is not valid HTTP.
    return connection.getResponseCode();
  }

  public OutputStream getOutputStream() throws IOException {
    return connection.getOutputStream();
  }

  public InputStream getInputStream() throws IOException {
    // Throws IOException for an error status such as 500.
    return connection.getInputStream();
  }

  public int getContentLength() {
    // Gives -1 when the length is unknown.
    return connection.getContentLength();
  }

  public String getResponseMessage() throws IOException {
    return connection.getResponseMessage();
  }
}
