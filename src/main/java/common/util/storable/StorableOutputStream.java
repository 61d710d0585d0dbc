package common.util.storable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes ints and objects in the form that {@link StorableInputStream} reads. An object is a tag
 * byte and its value: null, String, Integer, Long, Boolean, byte[], Object[] of these, or a
 * {@link Storable} of a class that the stream's {@link StorableTypes} knows, under its code.
 */
public class StorableOutputStream extends DataOutputStream {

	/**
	 * These tag values are the wire format. StorableInputStream switches on the same constants, so
	 * both sides must keep them unchanged.
	 */
	static final int NULL = 0;
	static final int STRING = 1;
	static final int INTEGER = 2;
	static final int LONG = 3;
	static final int BOOLEAN = 4;
	static final int BYTES = 5;
	static final int ARRAY = 6;
	static final int STORABLE = 7;

	private final StorableTypes storables;

	/**
	 * A fresh StorableTypes knows only StorableRuntimeException.
	 */
	public StorableOutputStream(OutputStream out) {
		this(out, new StorableTypes());
	}

	public StorableOutputStream(OutputStream out, StorableTypes storables) {
		super(out);
		this.storables = storables;
	}

	/**
	 * @throws IOException if the object is of no kind listed above
	 */
	public void writeObject(Object object) throws IOException {
		// The checks run in this order, and only an exact Object[] reaches the array branch.
		if (object == null) {
			writeByte(NULL);
		} else if (object instanceof String) {
			writeByte(STRING);
			// Stored as an int length followed by UTF-8 bytes. For example, "résumé" has 6 chars
			// and 8 bytes, so it takes 1 + 4 + 8 = 13 bytes.
			writeByteArray(((String) object).getBytes(StandardCharsets.UTF_8));
		} else if (object instanceof Integer) {
			writeByte(INTEGER);
			writeInt(((Integer) object).intValue());
		} else if (object instanceof Long) {
			writeByte(LONG);
			writeLong(((Long) object).longValue());
		} else if (object instanceof Boolean) {
			writeByte(BOOLEAN);
			writeBoolean(((Boolean) object).booleanValue());
		} else if (object instanceof byte[]) {
			writeByte(BYTES);
			writeByteArray((byte[]) object);
		} else if (object.getClass() == Object[].class) {
			// Only a plain Object[]: it comes back as one, and any other array type would not.
			Object[] array = (Object[]) object;
			writeByte(ARRAY);
			// The count goes first, and then each element with its own tag.
			writeInt(array.length);
			for (int i = 0; i < array.length; i++)
				writeObject(array[i]);
		} else {
			// The code is looked up by exact class, so a subclass of a registered Storable is
			// still refused.
			Integer code = object instanceof Storable ? storables.getCode(object.getClass()) : null;
			if (code == null)
				throw new IOException("not storable: " + object.getClass().getName());
			writeByte(STORABLE);
			// The code precedes the fields, which is the order readStorable reads them in.
			writeInt(code.intValue());
			((Storable) object).storeObject(this);
		}
	}

	private void writeByteArray(byte[] bytes) throws IOException {
		writeInt(bytes.length);
		write(bytes);
	}
}
