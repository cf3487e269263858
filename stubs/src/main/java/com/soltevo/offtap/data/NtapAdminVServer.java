// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The cluster, with its data vservers and nodes.
 */
public class NtapAdminVServer extends NtapVServer {

	private ArrayList<NtapDataVServer> vServers = new ArrayList<NtapDataVServer>();
	private HashMap<String, NtapNodeVServer> nodeVServers = new HashMap<String, NtapNodeVServer>();

	public NtapAdminVServer() {
	}

	public Collection<NtapDataVServer> getvServers() {
		return vServers;
	}

	/**
	 * @return nodes by name
	 */
	public Map<String, NtapNodeVServer> getNodeVServers() {
		return nodeVServers;
	}
}
