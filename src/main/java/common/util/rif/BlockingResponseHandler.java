package common.util.rif;

/**
 * An implementation of {@link ResponseHandler}, that does nothing but
 * blocks current thread until response arrives. The timeout bounds
 * each single wait, after which the response is checked again.
 * 
 */
public class BlockingResponseHandler implements ResponseHandler {

    private Response response;

    /**
     * Stores the response and wakes every thread blocked in getResponse.
     */
    public void onResponse(Response response) {
        synchronized (this) {
            this.response = response;
            notifyAll();
        }
    }

    public Response getResponse() throws InterruptedException {
        return getResponse(Long.MAX_VALUE);
    }

    /**
     * Returns only once a response has arrived; the timeout bounds each wait, not the total, so
     * this loops until onResponse is called. A timeout of 0 waits without limit per Object.wait.
     */
    public Response getResponse(long timeout) throws InterruptedException {
        while (true) {
            synchronized (this) {
                if (response == null)
                    wait(timeout);
                else
                    return response;
            }
        }
    }

}
