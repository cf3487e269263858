// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

/**
 * A 7-mode filer (vfiler0).
 */
public class NtapFiler extends NtapController {

	private NtapFiler physicalFiler;
	private String etcVol;
	private boolean asupEnabled;

	public NtapFiler() {
	}

	public NtapFiler(NtapConnectionInfo info) {
		setConnection(info);
		setName(info.getName());
	}

	/**
	 * @return the owning filer of a pass-through vFiler, else null
	 */
	public NtapFiler getPhysicalFiler() {
		return physicalFiler;
	}

	public void setPhysicalFiler(NtapFiler physicalFiler) {
		this.physicalFiler = physicalFiler;
	}

	public boolean isVfiler() {
		return false;
	}

	/**
	 * @return the root volume of a vFiler
	 */
	public String getEtcVol() {
		return etcVol;
	}

	public void setEtcVol(String etcVol) {
		this.etcVol = etcVol;
	}

	public boolean isAsupEnabled() {
		return asupEnabled;
	}

	public void setAsupEnabled(boolean asupEnabled) {
		this.asupEnabled = asupEnabled;
	}
}
