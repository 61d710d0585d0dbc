/*
 * Carries one call: the method id picked from RemoteMethods and the argument array that Invoker
 * passes to the reflected method.
 */
package common.util.rif;

import com.devexperts.util.Arrays;

import common.util.storable.StorableInputStream;
import common.util.storable.StorableOutputStream;

import java.io.IOException;

/**
 * Class encapsulates a single request arguments.
 * Contains only primitive data (method code and collection of arguments).
 * 
 *  
 */
public class Request {

	public static final String CLSID = "$Id: Request.java,v 1.1 2008-05-15 09:34:39 devuser Exp $";

	private int method_id;
	private Object[] args;

	public Request(int method_id, Object[] args) {
		if (args == null)
			throw new IllegalArgumentException("args");
		this.method_id = method_id;
		this.args = args;
	}

	public int getMethodId() {
		return method_id;
	}

	public Object[] getArgs() {
		return args;
	}

	/**
	 * Writes the same layout as RequestResponseSerializer.serializeRequest: an int method id
	 * followed by the whole args array as one object.
	 */
	public void storeObject(StorableOutputStream output_stream) throws IOException {
		output_stream.writeInt(method_id);
		output_stream.writeObject(args);
	}

	/**
	 * Unlike the constructor, this does no null check on the value read, and a non-array object
	 * fails the cast with ClassCastException.
	 */
	public void restoreObject(StorableInputStream input_stream) throws IOException {
		method_id = input_stream.readInt();
		args = (Object[]) input_stream.readObject();
	}

	public String toString() {
		return "Request{" + "methodId=" + method_id + ", args=" + Arrays.toString(args) + '}';
	}
}
