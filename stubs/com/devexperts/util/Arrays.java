/*
 * Stand-in for com.devexperts.util.Arrays, outside code that no registry serves:
 * only the members that this library calls, handing on to java.util.Arrays.
 */
package com.devexperts.util;

public class Arrays {

	public static String toString(Object[] array) {
		return java.util.Arrays.toString(array);
	}

	public static String toString(byte[] array) {
		return java.util.Arrays.toString(array);
	}
}
