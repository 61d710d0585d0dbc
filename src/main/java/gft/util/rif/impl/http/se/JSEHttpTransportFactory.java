package gft.util.rif.impl.http.se;

import common.util.rif.http.HttpTransport;
import common.util.rif.http.HttpTransportFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The default transport factory of HttpTransportManager: transports over the JDK's
 * HttpURLConnection.
 */
public class JSEHttpTransportFactory implements HttpTransportFactory {

  public HttpTransport prepareTransport(String url) throws IOException {
    // openConnection does not connect yet. A URL that is not http or https fails this cast, and a
    // malformed one throws MalformedURLException.
    return new JSEHttpTransport((HttpURLConnection) new URL(url).openConnection());
  }
}
