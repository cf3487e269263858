// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A network port (7-mode) or logical interface (cluster) with its address.
 */
public class NtapInterface implements Serializable {

	private String interfaceName;
	private String ipAddress;
	private String netmask;
	private String role;
	private HashSet<String> protocols = new HashSet<String>();
	private String currentNodeName;
	private boolean iscsiEnabled;

	public NtapInterface() {
	}

	public NtapInterface(String interfaceName, String ipAddress, String netmask, String role, Set<String> protocols,
			String currentNodeName, boolean iscsiEnabled) {
		this.interfaceName = interfaceName;
		this.ipAddress = ipAddress;
		this.netmask = netmask;
		this.role = role;
		this.protocols.addAll(protocols);
		this.currentNodeName = currentNodeName;
		this.iscsiEnabled = iscsiEnabled;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getNetmask() {
		return netmask;
	}

	/**
	 * @return data, mgmt, node_mgmt or cluster_mgmt
	 */
	public String getRole() {
		return role;
	}

	public Set<String> getProtocols() {
		return protocols;
	}

	public String getCurrentNodeName() {
		return currentNodeName;
	}

	public boolean isIscsiEnabled() {
		return iscsiEnabled;
	}
}
