// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package netapp.manage;

/**
 * The controller refused or failed an API call; carries its error number.
 */
public class NaAPIFailedException extends NaException {

	private final int errno;

	public NaAPIFailedException(int errno, String reason) {
		super(reason);
		this.errno = errno;
	}

	public int getErrno() {
		return errno;
	}
}
