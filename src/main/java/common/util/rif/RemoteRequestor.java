package common.util.rif;

/**
 * RemoteRequestor is a "call-data" class, containing information about
 * the remote requestor.
 * 
 *  
 */
public class RemoteRequestor {

	/**
	 * Per-request call data copied as given; null values are not rejected.
	 */
	private String clientIP;
	private String serverIP;
	private int serverPort;

	public RemoteRequestor(String clientIP, String serverIP, int serverPort) {
		this.clientIP = clientIP;
		this.serverIP = serverIP;
		this.serverPort = serverPort;
	}

	public String getClientIP() {
		return clientIP;
	}

	public String getServerIP() {
		return serverIP;
	}

	public int getServerPort() {
		return serverPort;
	}
}
