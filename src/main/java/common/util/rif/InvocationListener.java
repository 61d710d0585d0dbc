package common.util.rif;

/**
 * The interface allows listening to invocations of remote method calls.
 */
public interface InvocationListener {

    /**
     * This method is called before invocation of a remote method if target was
     * registered.
     * 
     * @param target
     *            the target which will handle the invocation
     * @param request
     *            the invocation request
     * @param method
     *            a method corresponding to the request
     */
    public void beforeInvocation(InvocationTarget target, Request request, java.lang.reflect.Method method);

    /**
     * @param target
     *            the target which handled the invocation
     * @param request
     *            the invocation request
     * @param method
     *            a method corresponding to the request
     * @param response
     *            response if any (null if an exception was thrown)
     * @param exception
     *            a runtime exception the method thrown if any (null if no exception)
     */
    public void afterInvocation(InvocationTarget target, Request request, java.lang.reflect.Method method,
        Response response, Throwable exception);

}
