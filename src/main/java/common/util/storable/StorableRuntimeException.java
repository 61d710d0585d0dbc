package common.util.storable;

import java.io.IOException;

/**
 * Carries to the client the description of a failure that is not Storable itself. Every
 * {@link StorableTypes} knows this class.
 */
public class StorableRuntimeException extends RuntimeException implements Storable {

	/**
	 * Only this text travels. The cause is not written, so after restoring, only the description
	 * is left.
	 */
	private String description;

	/**
	 * For restoring from a stream.
	 */
	public StorableRuntimeException() {
	}

	public StorableRuntimeException(Throwable throwable) {
		super(throwable);
		// toString gives the class name and message, for example "java.lang.ArithmeticException: /
		// by zero".
		description = throwable.toString();
	}

	/**
	 * Overridden so the restored copy, which has no cause, reports the same text.
	 */
	public String getMessage() {
		return description;
	}

	public void storeObject(StorableOutputStream output_stream) throws IOException {
		output_stream.writeObject(description);
	}

	public void restoreObject(StorableInputStream input_stream) throws IOException {
		description = (String) input_stream.readObject();
	}
}
