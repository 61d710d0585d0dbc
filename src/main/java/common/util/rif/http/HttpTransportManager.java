/*
 * Picks the transport factory class by name at runtime and creates a new instance of it on each
 * call. The name can be set globally, and the default constant is used until then. Access to the
 * name is synchronized on the class. Lookup or instantiation failures become an
 * IllegalStateException.
 */
package common.util.rif.http;

public class HttpTransportManager {

  public static final String DEFAULT_FACTORY_CLASS =
    "gft.util.rif.impl.http.se.JSEHttpTransportFactory";
  private static String factoryClassName;

  public static HttpTransportFactory getTransportFactory() {
    String className = getFactoryClassName();
    Class c;
      try {
        c = Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);        
      }
    Object instance;
    try {
      // The factory class needs an accessible no-argument constructor. Any failure here is
      // wrapped.
      instance = c.newInstance();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    return (HttpTransportFactory) instance;
  }

  public static void setTransportFactoryClassName(String className) {
    synchronized(HttpTransportManager.class) {
      factoryClassName = className;
    }
  }

  private static String getFactoryClassName() {
    synchronized(HttpTransportManager.class) {
      if (factoryClassName != null) {
        return factoryClassName;
      }
      return DEFAULT_FACTORY_CLASS;
    }
  }

}
