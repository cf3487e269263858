// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package netapp.manage;

/**
 * Base of the failures of a controller call.
 */
public class NaException extends Exception {

	public NaException(String message) {
		super(message);
	}
}
