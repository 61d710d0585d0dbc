package common.util.rif.http;

import java.io.IOException;

/**
 * Creates a transport for a single exchange with the given URL.
 */
public interface HttpTransportFactory {
  HttpTransport prepareTransport(String url) throws IOException;
}
