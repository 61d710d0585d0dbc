package common.util.rif;

/**
 * ResponseHandler is a simple object for response reception
 * and processing. Class objects should handle
 * particular events when a result of processing arrives.
 * 
 *  
 */
public interface ResponseHandler {

	/**
	 * CVS keyword string identifying the source revision.
	 */
	public static final String CLSID = "$Id: ResponseHandler.java,v 1.1 2008-05-15 09:34:39 devuser Exp $";

	/** This method is invoked when a response arrives */
	public void onResponse(Response response);

}
