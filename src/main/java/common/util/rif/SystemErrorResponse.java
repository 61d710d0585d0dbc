package common.util.rif;

/**
 * Signals system error in Remote Invocation Framework.
 * Means that something is wrong with Requestor/Responser.
 * 
 */
public class SystemErrorResponse extends Response {

    /**
     * Carries a message string, not a storable exception, under TYPE_SYSTEM_ERROR.
     */
    public SystemErrorResponse(String message) {
        super(Response.TYPE_SYSTEM_ERROR, message);
    }
}
