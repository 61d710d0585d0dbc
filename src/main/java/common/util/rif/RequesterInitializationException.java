/*
 * Thrown by AbstractRequester.init when the subclass initialization fails with an IOException,
 * which is wrapped as the cause; init then leaves the requester uninitialized.
 */
package common.util.rif;

import com.devexperts.util.NestingException;

/**
 * Signals a problem that appeared during requester initialization.
 * 
 */
public class RequesterInitializationException extends NestingException {

    public RequesterInitializationException() {
        super();
    }

    public RequesterInitializationException(String s) {
        super(s);
    }

    public RequesterInitializationException(Throwable throwable) {
        super(throwable);
    }

    public RequesterInitializationException(String s, Throwable throwable) {
        super(s, throwable);
    }

}
