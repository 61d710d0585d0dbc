/*
 * Stand-in for com.devexperts.util.NestingRuntimeException, outside code that no registry serves:
 * an unchecked exception that keeps its cause.
 */
package com.devexperts.util;

public class NestingRuntimeException extends RuntimeException {

	public NestingRuntimeException(Throwable throwable) {
		super(throwable);
	}
}
