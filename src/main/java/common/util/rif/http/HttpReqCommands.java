/*
 * Header name and the values it carries to select a command request.
 */
package common.util.rif.http;

public interface HttpReqCommands {

    public static final String COMMAND_KEY = "COMMAND";
    public static final String CLOSE_SESSION_COMMAND = "CLOSE_SESSION";
    public static final String VERSION_COMMAND = "VERSION";

}
