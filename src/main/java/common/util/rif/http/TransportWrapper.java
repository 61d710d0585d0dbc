/*
 * Wraps an HttpTransport so each call is forwarded to the underlying transport, and any exception
 * thrown on the way sets an errors flag before it is rethrown. After close, every method except
 * isReusable throws IllegalStateException, and connect may succeed only once. Input and output
 * streams are cached when first requested so that close can shut them. On close, the underlying
 * transport is closed only if an error was recorded or it reports itself as not reusable;
 * otherwise it is left open for reuse.
 */
package common.util.rif.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Category;

/**
 * Transport decorator. Helps to avoid misuse of connections.
 */
class TransportWrapper implements HttpTransport {
  private static final Category log = Category.getInstance(TransportWrapper.class);
  private final HttpTransport impl;
  /**
   * Set by any failed delegated call or stream close; once true it stays true and forces the
   * underlying transport to be closed in close().
   */
  private boolean errors = false;
  /**
   * Once true, all guarded methods, including close() itself, throw IllegalStateException.
   */
  private boolean closed = false;
  /**
   * Set only after impl.connect() returns, so a failed connect leaves this false but errors true.
   */
  private boolean connected = false;
  /**
   * Cached so repeated getters return the same stream and close() knows which streams to shut.
   */
  private OutputStream cached_output = null;
  private InputStream cached_input = null;

  private void ensureNotClosed() {
    if (closed)
      throw new IllegalStateException("transport is closed");
  }
  
  private void ensureNotConnected() {
    if (connected)
      throw new IllegalStateException("transport is already connected");
  }
  
  public TransportWrapper(HttpTransport impl) {
    this.impl = impl;
  }
  
  /**
   * Not guarded by ensureNotClosed, so it can still be asked after close().
   */
  public boolean isReusable() {
    return impl.isReusable();
  }

  /* (non-Javadoc)
   * @see common.util.rif.http.HttpTransport#setRequestProperty(java.lang.String, java.lang.String)
   */
  public void setRequestProperty(String key, String value) {
    ensureNotClosed();
    try {
      impl.setRequestProperty(key, value);  
    } catch (RuntimeException ex) {
      errors = true;
      throw ex;
    }
  }

  /* (non-Javadoc)
   * @see common.util.rif.http.HttpTransport#enableOutput()
   */
  public void enableOutput() throws IOException {
    ensureNotClosed();
    try {
      impl.enableOutput();
    } catch (RuntimeException ex) {
      errors = true;
      throw ex;
    }
  }  
  
  /* (non-Javadoc)
   * @see common.util.rif.http.HttpTransport#connect()
   */
  public void connect() throws IOException {
    ensureNotClosed();
    ensureNotConnected();
    try {
      impl.connect();
      // Reached only if impl.connect() did not throw.
      connected = true;
    } catch (IOException ex) {
      errors = true;
      throw ex;
    } catch (RuntimeException ex) {
      errors = true;
      throw ex;
    }
  }

  /* (non-Javadoc)
   * @see common.util.rif.http.HttpTransport#close()
   */
  public void close() {
    // A second close() therefore throws rather than closing streams twice.
    ensureNotClosed();

    //to perform connections reuse, we MUST close our streams
    try {
      // Each stream is closed in its own try so a failure on the input still lets the output be
      // closed; either failure is logged and marks errors.
      if (cached_input != null) cached_input.close();
    } catch (Exception e) {
      log.warn("error closing input stream", e);
      errors = true;
    }
    try {
      if (cached_output != null) cached_output.close();
    } catch (Exception e) {
      log.warn("error closing output stream", e);
      errors = true;
    }

    // Marked closed before the reuse decision, so the wrapper is unusable whichever branch
    // follows.
    closed = true;
    // For example, a reusable transport with no recorded errors is left open; one failed
    // getResponseCode earlier, or isReusable() returning false, makes this call impl.close().
    if (errors || !impl.isReusable()) {
      log.warn("will disconnect because of external errors");
      impl.close();
    }
  }

  /* (non-Javadoc)
   * @see common.util.rif.http.HttpTransport#getResponseCode()
   */
  public int getResponseCode() throws IOException {
    ensureNotClosed();
    try {
      return impl.getResponseCode();
    } catch (IOException ex) {
      errors = true;
      throw ex;
    } catch (RuntimeException ex) {
      errors = true;
      throw ex;
    }
  }

  /* (non-Javadoc)
   * @see common.util.rif.http.HttpTransport#getOutputStream()
   */
  public OutputStream getOutputStream() throws IOException {
    ensureNotClosed();
    try {
      // The first call fetches the stream from impl; later calls return the same cached object.
      if (cached_output == null)
        cached_output = impl.getOutputStream();
      return cached_output;
    } catch (IOException ex) {
      errors = true;
      throw ex;
    } catch (RuntimeException ex) {
      errors = true;
      throw ex;
    }
  }

  /* (non-Javadoc)
   * @see common.util.rif.http.HttpTransport#getInputStream()
   */
  public InputStream getInputStream() throws IOException {
    ensureNotClosed();
    try {
      // Same caching as the output stream: fetched once from impl, then reused until close().
      if (cached_input == null)
        cached_input = impl.getInputStream();
      return cached_input;
    } catch (IOException ex) {
      errors = true;
      throw ex;
    } catch (RuntimeException ex) {
      errors = true;
      throw ex;
    }
  }

  /* (non-Javadoc)
   * @see common.util.rif.http.HttpTransport#getContentLength()
   */
  public int getContentLength() throws IOException {
    ensureNotClosed();
    try {
      return impl.getContentLength();
    } catch (IOException ex) {
      errors = true;
      throw ex;
    } catch (RuntimeException ex) {
      errors = true;
      throw ex;
    }

  }

  /* (non-Javadoc)
   * @see common.util.rif.http.HttpTransport#getResponseMessage()
   */
  public String getResponseMessage() throws IOException {
    ensureNotClosed();
    try {
      return impl.getResponseMessage();  
    } catch (IOException ex) {
      errors = true;
      throw ex;
    } catch (RuntimeException ex) {
      errors = true;
      throw ex;
    }

  }
}
