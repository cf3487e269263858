// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package netapp.manage;

/**
 * The transport to the controller failed (for example HTTP or HTTPS not offered).
 */
public class NaProtocolException extends NaException {

	public NaProtocolException(String message) {
		super(message);
	}
}
