package common.util.rif;

/**
 * This interface describes objects that should be registered as invocation targets
 * and can be accessed with remoting invocation framework (RIF). It contains
 * neccessary methods to inform object about usage of remoting invocation framework
 * and to enable it's client-server infractructure abilities.
 * <p>
 * Among the methods added to remotable objects are:
 * <ul>
 * <li>{@link #setRemoteRequestor} method let the object knows about something new in the outer world; </li>
 * <li>{@link #hello} method is for testing purposes: if it fails, it seems like an error in network or authorization; </li>
 * <li>{@link #cleanup} method is neccessary for objects- if RIF is being used to provide multiple connections and users
 * this method lets objects know what has happened with some of it's users- this way it may interact with resouces
 * that should be bouned to particular connection.</li>
 * </ul>
 *
 */
public interface InvocationTarget {

	/**
	 * Cleans up a remoted client state. That method should
	 * be invoked when a user with appropriate connection
	 * disappears. One of possible tasks- to disconnect
	 * appropriate user from his resources.
	 */
	public void cleanup();

    /**
     * Adds "invocation finished" marker to all browse resources of related session
     */
    public void invocationFinished();
    
	/**
	 * Specifies a remote requestor's last data to be temporarily
	 * stored. That method shall be invoked each time a remote
	 * user sends a request.
	 * Remote requestor object contains information of request
	 * sender and may be used for invoker debugging.
	 * @param remote_requestor		a presave data about
	 * an object that should send a request
	 * to a server object.
	 */
	public void setRemoteRequestor(RemoteRequestor remote_requestor);

	/**
	 * Prints a message. Is used for testing
	 * the connection and other purposes.
	 * @param message		a message to print
	 */
	public void hello(String message);

    /**
     * Sets the invocation events provider.
     * @param eventsProvider - the invocation events provider.
     */
    public void setInvocationEventsProvider(InvocationEventsProvider eventsProvider);
}
