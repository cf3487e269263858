// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

/**
 * A node of a cluster.
 */
public class NtapNodeVServer extends NtapVServer {

	private boolean asupEnabled;

	public NtapNodeVServer() {
	}

	public boolean isAsupEnabled() {
		return asupEnabled;
	}

	public void setAsupEnabled(boolean asupEnabled) {
		this.asupEnabled = asupEnabled;
	}
}
