package common.util.storable;

import java.util.HashMap;
import java.util.Map;

/**
 * The structure describing storable classes: each {@link Storable} class that the streams may
 * write and create, under its code. Every instance knows {@link StorableRuntimeException}, which
 * the library itself sends, under {@link #RUNTIME_EXCEPTION_CODE}.
 */
public class StorableTypes {

	/**
	 * Code 0 is taken in every instance, so registering anything else under 0 throws.
	 */
	public static final int RUNTIME_EXCEPTION_CODE = 0;

	/**
	 * The two maps are kept in step, so each code has one class and each class one code.
	 */
	private final Map<Integer, Class> types = new HashMap<Integer, Class>();
	private final Map<Class, Integer> codes = new HashMap<Class, Integer>();

	public StorableTypes() {
		register(RUNTIME_EXCEPTION_CODE, StorableRuntimeException.class);
	}

	/**
	 * Registers a Storable class under a code; both sides of a connection register the same.
	 * @throws IllegalArgumentException if the class is not Storable, or the code or the class is
	 * registered already
	 */
	public synchronized void register(int code, Class type) {
		// Rejects non-Storable classes and any reuse of a code or a class, which keeps both maps
		// one-to-one.
		if (!Storable.class.isAssignableFrom(type) || types.containsKey(code) || codes.containsKey(type))
			throw new IllegalArgumentException("can't register " + type + " under code " + code);
		types.put(code, type);
		codes.put(type, code);
	}

	/**
	 * Lookup is by exact class, so subclasses are not found.
	 */
	synchronized Integer getCode(Class type) {
		return codes.get(type);
	}

	synchronized Class getType(int code) {
		return types.get(code);
	}
}
