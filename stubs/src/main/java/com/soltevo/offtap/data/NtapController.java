// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A controller as the library models it; the manager keeps one live object per id and refreshes it in place.
 */
public abstract class NtapController extends NtapConnectionInfo {

	private String id;
	private String version;
	private String model;
	private HashMap<String, NtapAggregate> aggregates = new HashMap<String, NtapAggregate>();
	private HashMap<String, NtapInterface> interfaces = new HashMap<String, NtapInterface>();
	private HashMap<String, NtapVolume> volumes = new HashMap<String, NtapVolume>();
	private HashMap<String, NtapExport> exports = new HashMap<String, NtapExport>();
	private HashSet<String> licenses = new HashSet<String>();
	private boolean nfsEnabled;
	private boolean iscsiEnabled;
	private boolean fcpEnabled;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the hardware platform, null where there is none
	 */
	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * @return aggregates by name
	 */
	public Map<String, NtapAggregate> getAggregates() {
		return aggregates;
	}

	/**
	 * @return interfaces by IP address
	 */
	public Map<String, NtapInterface> getInterfaces() {
		return interfaces;
	}

	/**
	 * @return volumes by name
	 */
	public Map<String, NtapVolume> getVolumes() {
		return volumes;
	}

	/**
	 * @return NFS exports by path
	 */
	public Map<String, NtapExport> getExports() {
		return exports;
	}

	public Set<String> getLicenses() {
		return licenses;
	}

	public boolean isNfsEnabled() {
		return nfsEnabled;
	}

	public boolean isIscsiEnabled() {
		return iscsiEnabled;
	}

	public boolean isFcpEnabled() {
		return fcpEnabled;
	}

	public void setServices(boolean nfs, boolean iscsi, boolean fcp) {
		nfsEnabled = nfs;
		iscsiEnabled = iscsi;
		fcpEnabled = fcp;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && (id == null ? ((NtapController) o).id == null : id.equals(((NtapController) o).id));
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
