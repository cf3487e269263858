// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

/**
 * A clustered object: the cluster itself, a node or a data vserver.
 */
public abstract class NtapVServer extends NtapController {

	public enum State {
		running, stopped, starting, stopping
	}

	private State state;

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}
}
