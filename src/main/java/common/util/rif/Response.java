package common.util.rif;

import common.util.storable.StorableInputStream;
import common.util.storable.StorableOutputStream;

import java.io.IOException;

/**
 * Class encapsulates a single request response data.
 * Contains a response data (a result of a method, that a user invoked, or a wrapped
 * exception)
 * 
 *  
 */
public class Response {

	/**
	 * CVS keyword string identifying the source revision.
	 */
	public static final String CLSID = "$Id: Response.java,v 1.1 2008-05-15 09:34:39 devuser Exp $";

	/** a request, associated with this response, was executed correctly */
	public static final int TYPE_OK = 0;
	/** the error occured during response build */
	public static final int TYPE_ERROR = -1;
	/** rif machine error- there may be an error on server side... */
	public static final int TYPE_SYSTEM_ERROR = -2;

	private int response_type;
	private Object response_data;

	public Response(int response_type, Object response_data) {
		this.response_type = response_type;
		this.response_data = response_data;
	}

	public int getResponseType() {
		return response_type;
	}

	public Object getResponseData() {
		return response_data;
	}

	/**
	 * Same layout as RequestResponseSerializer.serializeResponse: the type int, then the data
	 * object.
	 */
	protected void storeObject(StorableOutputStream output_stream) throws IOException {
		output_stream.writeInt(response_type);
		output_stream.writeObject(response_data);
	}

	/**
	 * Restores fields in place; the same order as storeObject must be used.
	 */
	protected void restoreObject(StorableInputStream input_stream) throws IOException {
		response_type = input_stream.readInt();
		response_data = input_stream.readObject();
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Response [response_type = ").append(response_type);
		buffer.append(", response_data = ").append(response_data);
		buffer.append("]");
		return buffer.toString();
	}
}
