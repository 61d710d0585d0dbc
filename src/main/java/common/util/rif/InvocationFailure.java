package common.util.rif;

import com.devexperts.util.NestingException;

/**
 * Signals a problems, which appeared due to wrong method invocation,
 * like no such method or wrong parameters.
 * 
 */
public class InvocationFailure extends NestingException  {

	/**
	 * Failures here are thrown to the invoker's caller rather than returned as an error response.
	 */
	public InvocationFailure() {
		super();
	}

	public InvocationFailure(String s) {
		super(s);
	}

	public InvocationFailure(Throwable throwable) {
		super(throwable);
	}

	public InvocationFailure(String s, Throwable throwable) {
		super(s, throwable);
	}

}
