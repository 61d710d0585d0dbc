package common.util.rif;

/**
 * Signals server error, and hands a description to client.
 * Use for messages like "incorrect login" or "database failure".
 * 
 */
public class ErrorResponse extends Response {

    /**
     * Wraps application-level failure data with TYPE_ERROR.
     */
    public ErrorResponse(Object response_data) {
        super(Response.TYPE_ERROR, response_data);
    }

}
