/*
 * Drives Invoker directly with the test Calculator, without HTTP. A known code runs the method and
 * returns TYPE_OK with its result. An unknown code gives a SystemErrorResponse, and an exception
 * thrown by the method becomes an ErrorResponse. A wrong argument count throws InvocationFailure.
 * Listeners on the shared provider see every call until they are removed.
 */
package common.util.rif;

import common.util.storable.StorableRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InvokerTest {

	private final Calculator target = new Calculator();
	private final InvocationEventsProvider provider = new InvocationEventsProvider();
	/**
	 * The invoker keeps this provider, so listeners added later in a test still hear its
	 * invocations.
	 */
	private final Invoker invoker = new Invoker(Calculator.METHODS, provider);

	@Test
	public void callGivesTheMethodsResult() throws Exception {
		Response response = invoker.invoke(target, new Request(1, new Object[] {7, 5}));
		assertEquals(Response.TYPE_OK, response.getResponseType());
		assertEquals(12, response.getResponseData());
	}

	@Test
	public void unknownCodesAndFailuresBecomeResponses() throws Exception {
		assertTrue(invoker.invoke(target, new Request(99, RemoteMethods.EMPTY_ARGUMENTS_LIST)) instanceof SystemErrorResponse);

		Response refused = invoker.invoke(target, new Request(3, new Object[] {"no"}));
		assertTrue(refused instanceof ErrorResponse);
		// A Storable exception such as Refused comes back as the response data itself.
		assertEquals("no", ((Calculator.Refused) refused.getResponseData()).reason);

		Response crashed = invoker.invoke(target, new Request(2, new Object[] {1, 0}));
		assertTrue(crashed instanceof ErrorResponse);
		// A non-Storable exception is wrapped in StorableRuntimeException, whose message is the
		// original's toString.
		assertEquals("java.lang.ArithmeticException: / by zero",
				((StorableRuntimeException) crashed.getResponseData()).getMessage());
	}

	@Test(expected = InvocationFailure.class)
	public void wrongArgumentCountThrows() throws Exception {
		// Add gets one argument instead of two. Unlike a failure inside the method, this is thrown
		// rather than returned; RifGateway turns it into a SystemErrorResponse.
		invoker.invoke(target, new Request(1, new Object[] {7}));
	}

	@Test
	public void listenersAreToldBeforeAndAfterUntilRemoved() throws Exception {
		final List<String> events = new ArrayList<String>();
		InvocationListener listener = new InvocationListener() {
			public void beforeInvocation(InvocationTarget target, Request request, java.lang.reflect.Method method) {
				events.add("before " + method.getName());
			}

			public void afterInvocation(InvocationTarget target, Request request, java.lang.reflect.Method method,
					Response response, Throwable exception) {
				events.add("after " + response.getResponseType() + " " + exception);
			}
		};
		provider.addInvocationListener(listener);
		invoker.invoke(target, new Request(1, new Object[] {7, 5}));
		invoker.invoke(target, new Request(2, new Object[] {1, 0}));
		// The strings show TYPE_OK as 0 and an error as -1. The after callback gets null as the
		// exception when the call succeeds.
		assertEquals(Arrays.asList("before add", "after 0 null", "before divide",
				"after -1 java.lang.ArithmeticException: / by zero"), events);

		assertTrue(provider.removeInvocationListener(listener));
		invoker.invoke(target, new Request(1, new Object[] {7, 5}));
		// The count stays at 4: once the listener is removed, the third call is not reported.
		assertEquals(4, events.size());
	}
}
