package common.util.storable;

import java.io.IOException;

/**
 * An object that writes and reads its own fields on storable streams. Its class is registered in
 * {@link StorableTypes} and has a public no-arg constructor, through which
 * {@link StorableInputStream} creates it before restoreObject.
 */
public interface Storable {

	/**
	 * Writes this object's fields; restoreObject must read them in the same order.
	 */
	public void storeObject(StorableOutputStream output_stream) throws IOException;

	/**
	 * Called on an instance made by the no-arg constructor. It must read exactly what storeObject
	 * wrote, or the objects that follow are misread.
	 */
	public void restoreObject(StorableInputStream input_stream) throws IOException;
}
