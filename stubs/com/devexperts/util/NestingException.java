/*
 * Stand-in for com.devexperts.util.NestingException, outside code that no registry serves:
 * a checked exception that keeps its cause.
 */
package com.devexperts.util;

public class NestingException extends Exception {

	public NestingException() {
		super();
	}

	public NestingException(String s) {
		super(s);
	}

	public NestingException(Throwable throwable) {
		super(throwable);
	}

	public NestingException(String s, Throwable throwable) {
		super(s, throwable);
	}
}
