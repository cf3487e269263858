// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

/**
 * A vFiler of a 7-mode filer.
 */
public class NtapVFiler extends NtapFiler {

	private String vFilerState;

	public NtapVFiler() {
	}

	@Override
	public boolean isVfiler() {
		return true;
	}

	/**
	 * @return "running" or "stopped"
	 */
	public String getVFilerState() {
		return vFilerState;
	}

	public void setVFilerState(String vFilerState) {
		this.vFilerState = vFilerState;
	}
}
