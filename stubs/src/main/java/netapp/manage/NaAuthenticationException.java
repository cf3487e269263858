// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package netapp.manage;

/**
 * The controller rejected the login.
 */
public class NaAuthenticationException extends NaException {

	public NaAuthenticationException(String message) {
		super(message);
	}
}
