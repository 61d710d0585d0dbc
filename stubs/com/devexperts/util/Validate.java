/*
 * Stand-in for com.devexperts.util.Validate, outside code that no registry serves:
 * only the member that this library calls.
 */
package com.devexperts.util;

public class Validate {

	public static void notNull(Object object, String message) {
		if (object == null)
			throw new IllegalArgumentException(message);
	}
}
