package common.util.rif;

/**
 * Class correspondance by remote interface is provided in this interface.
 * <p>
 * May be used as static (name-mapping classes) and as dynamic (timepoint method addition).
 * <p>
 * User is encouraged to inherit from this class.
 */
public interface RemoteMethods {

    /**
     * CVS keyword string identifying the source revision.
     */
    public static final String CLSID = "$Id: RemoteMethods.java,v 1.2 2008-05-16 14:29:21 devuser Exp $";

    /**
     * Shared zero-length argument array for methods without parameters.
     */
    public static final Object[] EMPTY_ARGUMENTS_LIST = new Object[0];
   
    /**
     * Returns a method, matching specified id.
     * @param id id of a method to obtain
     * @return method object
     */
    public Method methodByCode(int id);

    /**
     * Returns a service identifier (used for version negotiation)
     * @return service identifier
     */
    public String getId();

    /**
     * Returns a latest version id
     * @return version id
     */
    public int getVersion();

    /**
     * Returns the lowest compatible version code
     * @return version code
     */
    public int getMinimalCompatibleVersion();

}
