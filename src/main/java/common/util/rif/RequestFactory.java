/*
 * Builds a Request that carries only the given method's numeric id and the argument array as
 * passed.
 */
package common.util.rif;

public class RequestFactory {

	public static final String CLSID = "$Id: RequestFactory.java,v 1.2 2008-05-16 14:29:21 devuser Exp $";

	public Request createRequest(Method method, Object[] args) {
		return new Request(method.getId(), args);
	}

}
