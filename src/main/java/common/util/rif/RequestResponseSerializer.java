package common.util.rif;

import com.devexperts.util.Arrays;

import common.util.storable.StorableInputStream;
import common.util.storable.StorableOutputStream;
import common.util.storable.StorableTypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A class for request and response serialization procedures.
 *
 */
public class RequestResponseSerializer {

	/**
	 * CVS keyword string identifying the source revision.
	 */
	public static final String CLSID = "$Id: RequestResponseSerializer.java,v 1.1 2008-05-15 09:34:39 devuser Exp $";

	private final StorableTypes storables;

	/**
	 * Creates a RequestResponseSerializer
	 * @param storables the structure describing storable classes
	 */
	public RequestResponseSerializer(StorableTypes storables) {
		if (storables == null)
			throw new IllegalArgumentException("null storables");
		this.storables = storables;
	}

	/**
	 * Returns byte array with a given request serialized.
	 * @param request request to serialize
	 * @return byte array
	 */
	public final byte[] serializeRequest(Request request) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// A new stream per call, so one serializer can be used from several threads if
			// StorableTypes permits it.
			StorableOutputStream sos = new StorableOutputStream(baos, storables);
			// Layout is an int method id followed by the argument array object; deserializeRequest
			// reads in the same order.
			sos.writeInt(request.getMethodId());
			sos.writeObject(request.getArgs());
			return baos.toByteArray();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			// Writing to an in-memory array is not expected to fail, so a failure is raised as an
			// Error instead of a checked exception.
			throw new InternalError("request serialization failed: " + ioe.getMessage());
		}
	}

	/**
	 * Returns request deserialized from given byte array.
	 * @param serialized_request serialized request bytes
	 * @return request
	 * @throws DeserializationException thrown if serialized request is spoiled
	 */
	public final Request deserializeRequest(byte[] serialized_request) throws DeserializationException {
		try {
			StorableInputStream sis = new StorableInputStream(new ByteArrayInputStream(serialized_request), storables);
			int methodId = sis.readInt();
			Object object = sis.readObject();
			// Null or a non-array second object is rejected, because Request does not accept null
			// arguments.
			if (!(object instanceof Object[]))
				throw new DeserializationException("Args to method #" + methodId + ": instead of Object[] got "
						+ (object == null ? "null" : object.getClass().toString()) + '\n' + "request dump: " + Arrays.toString(serialized_request) + '\n');
			Object[] args = (Object[]) object;
			return new Request(methodId, args);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			// Only the message is kept; the original IOException cause is lost apart from the
			// printed stack trace.
			throw new DeserializationException(ioe.getMessage());
		}
	}

	/**
	 * Returns byte array with a given response serialized.
	 * @param response response to serialize
	 * @return byte array
	 */
	public final byte[] serializeResponse(Response response) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StorableOutputStream sos = new StorableOutputStream(baos, storables);
			// Layout is an int response type followed by the data object, which may be null.
			sos.writeInt(response.getResponseType());
			sos.writeObject(response.getResponseData());
			return baos.toByteArray();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new InternalError("response serialization failed: " + ioe.getMessage());
		}
	}

	/**
	 * Returns response deserialized from given byte array.
	 * @param serialized_response serialized response bytes
	 * @return response
	 * @throws DeserializationException thrown if serialized response is spoiled
	 */
	public final Response deserializeResponse(byte[] serialized_response) throws DeserializationException {
		try {
			StorableInputStream sis = new StorableInputStream(new ByteArrayInputStream(serialized_response), storables);
			int responseType = sis.readInt();
			Object response_data = sis.readObject();
			// The type is not checked, so unknown codes produce a plain Response of that type.
			return new Response(responseType, response_data);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new DeserializationException(ioe.getMessage());
		}
	}
}
