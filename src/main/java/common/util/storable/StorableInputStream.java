/*
 * Decodes the tagged form that StorableOutputStream writes. readObject reads one tag byte and
 * switches on it, recursing for each element of an Object[]. For a Storable, it looks up the class
 * by its int code in the registry, builds it with the no-arg constructor, and lets it read its own
 * fields. The registry must hold the same codes the writer used. Bad input ends in an IOException,
 * including DataInputStream's EOFException when the bytes run out.
 */
package common.util.storable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads ints and objects written by {@link StorableOutputStream}; a {@link Storable} is created by
 * its code in the stream's {@link StorableTypes} and then restored.
 */
public class StorableInputStream extends DataInputStream {

	/**
	 * The one-argument constructor supplies a fresh registry that knows only
	 * StorableRuntimeException.
	 */
	private final StorableTypes storables;

	public StorableInputStream(InputStream in) {
		this(in, new StorableTypes());
	}

	public StorableInputStream(InputStream in, StorableTypes storables) {
		super(in);
		this.storables = storables;
	}

	/**
	 * @throws IOException if the bytes end early or hold no object that writeObject writes
	 */
	public Object readObject() throws IOException {
		// readByte is signed, so a tag byte above 127 arrives negative and reaches the default
		// branch.
		int tag = readByte();
		switch (tag) {
		case StorableOutputStream.NULL:
			return null;
		case StorableOutputStream.STRING:
			return new String(readByteArray(), StandardCharsets.UTF_8);
		case StorableOutputStream.INTEGER:
			return Integer.valueOf(readInt());
		case StorableOutputStream.LONG:
			return Long.valueOf(readLong());
		case StorableOutputStream.BOOLEAN:
			return Boolean.valueOf(readBoolean());
		case StorableOutputStream.BYTES:
			return readByteArray();
		case StorableOutputStream.ARRAY:
			// readLength refuses a negative count before the array is allocated.
			Object[] array = new Object[readLength()];
			for (int i = 0; i < array.length; i++)
				array[i] = readObject();
			return array;
		case StorableOutputStream.STORABLE:
			return readStorable();
		default:
			throw new IOException("unknown object tag: " + tag);
		}
	}

	private Storable readStorable() throws IOException {
		int code = readInt();
		Class type = storables.getType(code);
		if (type == null)
			throw new IOException("unknown storable code: " + code);
		Storable storable;
		try {
			// Creation needs a public no-arg constructor. Any failure here, such as a missing
			// constructor or one that throws, becomes an IOException carrying the cause's text.
			// The cast holds because register accepts only Storable classes.
			storable = (Storable) type.getConstructor().newInstance();
		} catch (Exception e) {
			throw new IOException("can't create " + type.getName() + ": " + e);
		}
		// The fields are read only after construction, in the order storeObject wrote them.
		storable.restoreObject(this);
		return storable;
	}

	private int readLength() throws IOException {
		int length = readInt();
		if (length < 0)
			throw new IOException("negative length: " + length);
		return length;
	}

	private byte[] readByteArray() throws IOException {
		byte[] bytes = new byte[readLength()];
		readFully(bytes);
		return bytes;
	}
}
