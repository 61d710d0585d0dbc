/*
 * One HTTP exchange. HttpRequester uses it in this order: set request properties, call
 * enableOutput when a body is sent, connect, write the body, then read the code, stream and
 * length, and finally close.
 */
package common.util.rif.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HttpTransport {
  public static final int HTTP_OK = 200;

  public boolean isReusable();
  
  public void setRequestProperty(String key, String value);

  public void enableOutput() throws IOException;

  public void connect() throws IOException;

  public void close();

  public int getResponseCode() throws IOException;

  public OutputStream getOutputStream() throws IOException;

  public InputStream getInputStream() throws IOException;

  public int getContentLength() throws IOException;

  public String getResponseMessage() throws IOException;
}
