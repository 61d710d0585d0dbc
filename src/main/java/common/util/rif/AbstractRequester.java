package common.util.rif;

import common.util.storable.StorableTypes;

import java.io.IOException;

/**
 * Abstract implementation of a requester that allows to ignore simple details
 * like- remote requestor close events, which should not bother final implementations.
 * Also it is possible to use RequestResponseSerializer within this class.
 * Some state control is also performed.
 *  
 */
public abstract class AbstractRequester implements Requester {
	
	/**
	 * CVS keyword string identifying the source revision; kept as a public constant so it is
	 * present in the compiled class.
	 */
	public static final String CLSID = "$Id: AbstractRequester.java,v 1.1 2008-05-15 09:34:38 devuser Exp $";

	private final RequestResponseSerializer serializer;
	/**
	 * Serializes init against close so doInitialize and doClose never run concurrently; the flags
	 * themselves are guarded by the instance monitor.
	 */
	private final Object initCloseLock = new Object();
	private boolean initialized;
	private boolean closed;

	protected AbstractRequester(StorableTypes storables) {
		if (storables == null)
			throw new IllegalArgumentException("null storables");
		serializer = new RequestResponseSerializer(storables);
	}

	public final void init() throws RequesterInitializationException {
		synchronized (initCloseLock) {
			// Flags are checked under the instance monitor, which isActive and ensureActive also
			// use, so readers never wait on a slow doInitialize.
			synchronized (this) {
				if (initialized)
					throw new IllegalStateException("Already initialized");
				if (closed)
					throw new IllegalStateException("Closed");
			}
			// doInitialize runs outside the instance monitor but inside initCloseLock, so a
			// concurrent close waits for it to finish before calling doClose.
			try {
				doInitialize();
			} catch (IOException ioe) {
				throw new RequesterInitializationException(ioe);
			}
			synchronized (this) {
				// Set only after doInitialize succeeds; on failure the requester stays
				// uninitialized and init may be retried, since neither flag changes.
				initialized = true;
			}
		}
	}

	public final synchronized boolean isActive() {
		return initialized;
	}

	/**
	 * Idempotent: a second call returns without invoking doClose again. Closing a
	 * never-initialized requester still calls doClose once.
	 */
	public final void close() {
		synchronized (initCloseLock) {
			synchronized (this) {
				if (closed)
					return;
				// Cleared before doClose so new requests fail in ensureActive while the transport
				// is being shut down.
				initialized = false;
				closed = true;
			}
			doClose();
		}
	}

	/**
	 * The state check and the request are not atomic; a close right after ensureActive can still
	 * let doRequestVersions run on a closing transport.
	 */
	public final Versions requestVersionInfo() throws IOException {
		ensureActive();
		return doRequestVersions();
	}

	public final void makeRequest(Request request, ResponseHandler handler) throws IOException {
		ensureActive();
		doMakeRequest(request, handler);
	}

    /**
     * Throws unchecked IllegalStateException both before init and after close, as the two states
     * are not distinguished.
     */
    private synchronized void ensureActive() {
        if (!initialized)
            throw new IllegalStateException("Not initialized or Closed");
    }

	/**
	 * Returns a serializer associated with underlying {@link StorableTypes} object.
	 * @return a serializer
	 */
	protected RequestResponseSerializer getSerializer() {
		return serializer;
	}

	/**
	 * Invoked internaly to initialize this requester. Final implementations must
	 * implement appropriate initialization procedure in this method.
	 * @throws IOException		if any exception occured during initialization
	 */
	protected abstract void doInitialize() throws IOException;

	/**
	 * Invoked internaly to request version info. Final implementations must
	 * implement appropriate request facilities here. Initialization state control
	 * is provided by this abstract class.
	 * @return {@link Versions} object describing remote object
	 * @throws IOException if any exception occured during request
	 */
	protected abstract Versions doRequestVersions() throws IOException;

	/**
	 * Invoked internaly to make a user request. Final implementations must
	 * implement appropriate request facilities here. Initialization state control
	 * is provided by this abstract class.
	 * @param request		a request to be executed
	 * @param handler		a handler that is to handle a response when it returns
	 * @throws IOException	if any exception occured during connection
	 */
	protected abstract void doMakeRequest(Request request, ResponseHandler handler) throws IOException;

	/**
	 * Invoked internaly to close this requestor. Final implementations must
	 * implement appropriate close procedure. Closing state control
	 * is provided by abstract class.
	 */
	protected abstract void doClose();

	protected final byte[] serializeRequest(Request request) {
		return serializer.serializeRequest(request);
	}

	protected final Request deserializeRequest(byte[] serialized_request) throws DeserializationException {
		return serializer.deserializeRequest(serialized_request);
	}

	protected final byte[] serializeResponse(Response response) {
		return serializer.serializeResponse(response);
	}

	protected final Response deserializeResponse(byte[] serialized_response) throws DeserializationException {
		return serializer.deserializeResponse(serialized_response);
	}

    public abstract String getConnString();
}
