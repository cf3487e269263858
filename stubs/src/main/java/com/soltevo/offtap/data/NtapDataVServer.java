// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

/**
 * A data vserver of a cluster.
 */
public class NtapDataVServer extends NtapVServer {

	private NtapAdminVServer adminVServer;

	public NtapDataVServer() {
	}

	/**
	 * @return the owning cluster when reached through it, null when connected directly
	 */
	public NtapAdminVServer getAdminVServer() {
		return adminVServer;
	}

	public void setAdminVServer(NtapAdminVServer adminVServer) {
		this.adminVServer = adminVServer;
	}
}
