package common.util.rif;

import java.io.IOException;

/**
 * An interface an object must implement to be able
 * to access to the outer world. Interface implies
 * communication via some protocol 
 * using transport or physical infrastructure.
 * <p>
 * Interface provides a
 * method <code>makeRequest()</code>.
 * It accepts a required request object and
 * a handler for the response.
 * 
 */
public interface Requester {

	/**
	 * CVS keyword string identifying the source revision.
	 */
	public static final String CLSID = "$Id: Requester.java,v 1.1 2008-05-15 09:34:39 devuser Exp $";

	/**
	 * Returns <code>true</code>, if this requestor is ready to
	 * fulfill requests
	 * @return <code>true</code>, if this requestor is ready,
	 * <code>false</code> otherwise
	 */
	public boolean isActive();

	/**
	 * Initialize this requestor. Different implementations does
	 * different operations.
	 * @throws RequesterInitializationException	if any exception occured during initialization
	 */
	public void init() throws RequesterInitializationException;

	/**
	 * Close communication channel forever.
	 * It is not possible to 'reinit' this requestor
	 */
	public void close();

	/**
	 * Returns a connection string required by this requestor.
	 * @return connection string
	 */
	public String getConnString();

	/**
	 * Returns a version info, describing remote object
	 * @return version info
	 * @throws IOException if any exception occured during connection
	 */
	public Versions requestVersionInfo() throws IOException;

	/**
	 * Handles an user request.
	 * @param request		a request to be executed
	 * @param handler		a handler that is to handle a response when it returns
	 * @throws IOException	if any exception occured during connection
	 */
	public void makeRequest(Request request, ResponseHandler handler) throws IOException;
}
