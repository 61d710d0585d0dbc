/*
 * The test target shared by InvokerTest, RequestResponseSerializerTest and HttpRequesterTest. Its
 * METHODS table maps codes 1 to 3 to its public methods. storables() builds a registry that knows
 * its Storable Refused exception, and cleanups counts cleanup calls so tests can see that closing
 * a session reached the target.
 */
package common.util.rif;

import common.util.storable.Storable;
import common.util.storable.StorableInputStream;
import common.util.storable.StorableOutputStream;
import common.util.storable.StorableTypes;

import java.io.IOException;

/**
 * The tests' invocation target: add (code 1), divide (2, fails on zero with a plain exception) and
 * refuse (3, fails with a Storable exception).
 */
public class Calculator implements InvocationTarget {

	public static final Method[] METHODS_LIST = {
		new Method(1, "add", new Class[] {Integer.class, Integer.class}),
		new Method(2, "divide", new Class[] {Integer.class, Integer.class}),
		new Method(3, "refuse", new Class[] {String.class}),
	};

	/**
	 * A linear search over METHODS_LIST returns null for an unknown code, which the Invoker turns
	 * into a SystemErrorResponse. HttpRequesterTest expects the versions 3 and 2.
	 */
	public static final RemoteMethods METHODS = new RemoteMethods() {
		public Method methodByCode(int id) {
			for (Method method : METHODS_LIST)
				if (method.getId() == id)
					return method;
			return null;
		}

		public String getId() {
			return "calculator";
		}

		public int getVersion() {
			return 3;
		}

		public int getMinimalCompatibleVersion() {
			return 2;
		}
	};

	/**
	 * The public no-arg constructor lets StorableInputStream recreate it, and the public reason
	 * lets tests read it back.
	 */
	public static class Refused extends Exception implements Storable {
		public String reason;

		public Refused() {
		}

		public Refused(String reason) {
			this.reason = reason;
		}

		public void storeObject(StorableOutputStream output_stream) throws IOException {
			output_stream.writeObject(reason);
		}

		public void restoreObject(StorableInputStream input_stream) throws IOException {
			reason = (String) input_stream.readObject();
		}
	}

	public static StorableTypes storables() {
		StorableTypes storables = new StorableTypes();
		// Code 1 avoids code 0, which every registry already gives StorableRuntimeException.
		// Client and gateway both call this method, so their codes agree.
		storables.register(1, Refused.class);
		return storables;
	}

	/**
	 * It is volatile because the gateway's server thread increments it while the test thread reads
	 * it.
	 */
	public volatile int cleanups;

	public Integer add(Integer a, Integer b) {
		return a + b;
	}

	public Integer divide(Integer a, Integer b) {
		return a / b;
	}

	public void refuse(String reason) throws Refused {
		throw new Refused(reason);
	}

	public void cleanup() {
		cleanups++;
	}

	public void invocationFinished() {
	}

	public void setRemoteRequestor(RemoteRequestor remote_requestor) {
	}

	public void hello(String message) {
	}

	public void setInvocationEventsProvider(InvocationEventsProvider eventsProvider) {
	}
}
