package common.util.rif;

import com.devexperts.util.Validate;

import common.util.storable.Storable;
import common.util.storable.StorableRuntimeException;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Category;

/**
 * Invoker class resolves a method by its code and invokes it on a target.
 * 
 *  
 */
public class Invoker {

	/**
	 * CVS keyword string identifying the source revision.
	 */
	public static final String CLSID = "$Id: Invoker.java,v 1.1 2008-05-15 09:34:39 devuser Exp $";

	private static final Category log = Category.getInstance(Invoker.class);

	private final RemoteMethods methods;
	private final InvocationEventsProvider provider;

	public Invoker(RemoteMethods methods, InvocationEventsProvider provider) {
		Validate.notNull(methods, "methods");
        Validate.notNull(provider, "provider");
		this.methods = methods;
		this.provider = provider;
	}

	/**
	 * Invokes a method, named by code field in a request.
	 * request object should provide suitable arguments array.
	 * Returns a result of an invoked method,
	 * If method throws an exception, additionaly logs it
	 * and returns a response object with it.
	 * 
	 * @param target
	 *            invocation target (an object to invoke method on)
	 * @param request
	 *            a request describing the method to execute
	 * @return invocation result
	 */
	public Response invoke(InvocationTarget target, Request request) throws InvocationFailure {
		int methodId = request.getMethodId();
		// An unknown id becomes a system error response rather than an exception, and no listeners
		// are notified.
		Method method = methods.methodByCode(methodId);
		if (method == null)
			return new SystemErrorResponse("No such method [id=" + methodId + "]");

		// Lookup or argument-count failure throws InvocationFailure before any listener sees the
		// call.
		java.lang.reflect.Method targetMethod = getTargetMethod(target, request, method);
        provider.distributeBeforeInvocation(target, request, targetMethod);

        Response response = null;
        Throwable exception = null;
		try {
			// Arguments are passed positionally from the request; their types are not checked
			// beyond what reflection does.
			Object result = targetMethod.invoke(target, request.getArgs());
			response = new Response(Response.TYPE_OK, result);
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			// Storable exceptions travel to the client as they are and are not reported to
			// listeners as exceptions; others are wrapped and also passed to afterInvocation.
			if (t instanceof Storable) {
				response = invocationError(request, (Storable) t);
			} else {
				log.error("Unknown exception", t);
				response = invocationError(request, t);
                exception = t;
			}
		} catch (Throwable e) {
			log.error("Runtime exception", e);
            exception = e;
			throw new InvocationFailure(e);
        } finally {
            // afterInvocation fires on every path after beforeInvocation, including the thrown
            // one, where response is still null.
            provider.distributeAfterInvocation(target, request, targetMethod, response, exception);
        }
		return response;
	}

	private java.lang.reflect.Method getTargetMethod(InvocationTarget target, Request request, Method method)
			throws InvocationFailure {
		try {
			String mname = method.getName();
			Class[] margs = method.getParams();

			log.debug(mname + "(); " + margs.length + " params");

			// Resolved by name and exact parameter types on the target's runtime class, so only
			// public methods are found.
			java.lang.reflect.Method targetMethod = target.getClass().getMethod(mname, margs);

			if (margs.length != request.getArgs().length)
				throw new IllegalArgumentException("methos takes " + margs.length + " params and we supply "
						+ request.getArgs().length);
			return targetMethod;
		} catch (Exception e) {
			throw new InvocationFailure(e);
		}
	}

	private ErrorResponse invocationError(Request request, Throwable e) {
		log.error("Error while invoking {" + request + "}: ", e);
		return new ErrorResponse(new StorableRuntimeException(e));
	}

	/**
	 * The cast holds only for Storable instances that are also Throwable, which is true when
	 * called from invoke.
	 */
	private ErrorResponse invocationError(Request request, Storable exception) {
		log.error("Error while invoking {" + request + "}: ", (Throwable) exception);
		return new ErrorResponse(exception);
	}
}
