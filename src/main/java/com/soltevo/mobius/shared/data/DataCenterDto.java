/*
 * Holds a data center's hosts and clusters in two lists, which callers fill through the add
 * methods or the returned lists. Equality compares the base fields and both lists in order.
 */
package com.soltevo.mobius.shared.data;

import com.soltevo.mobius.shared.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DataCenterDto extends RHEVResourceDto {

	private static final long serialVersionUID = -5241640489631511652L;

	private List<HostDto> hosts = new ArrayList<HostDto>();

	private List<ClusterDto> clusters = new ArrayList<ClusterDto>();

	public List<HostDto> getHosts() {
		return hosts;
	}

	public void addHost(HostDto host) {
		hosts.add(host);
	}

	public List<ClusterDto> getClusters() {
		return clusters;
	}

	public void addCluster(ClusterDto cluster) {
		clusters.add(cluster);
	}

	/**
	 * A null cluster is ignored. Otherwise List.remove drops the first element equal by
	 * ClusterDto.equals, which matches on hosts and data center id, not identity.
	 */
	public void removeCluster(ClusterDto cluster) {
		if (cluster != null) {
			clusters.remove(cluster);
		}
	}

	@Override
	public String toString() {
		return Utils.getSimpleName(DataCenterDto.class.getName()) + ": " + super.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DataCenterDto) {
			if (super.equals(obj)) {
				DataCenterDto other = (DataCenterDto) obj;
				// List.equals compares in order, so the same clusters in another order make two
				// data centers unequal. ClusterDto.equals checks only this data center's id, so
				// the comparison does not recurse back here.
				if (hosts.equals(other.hosts) && clusters.equals(other.clusters)) {
					return true;
				}
			}
		}
		return false;
	}
}
