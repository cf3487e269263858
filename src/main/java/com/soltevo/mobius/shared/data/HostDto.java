/*
 * A host that links back to its data center and cluster and carries its network interfaces.
 * Equality uses the base fields plus the ids of the linked cluster and data center, so it never
 * walks the object graph.
 */
package com.soltevo.mobius.shared.data;

import com.soltevo.mobius.shared.util.Utils;

import java.util.List;

public class HostDto extends RHEVResourceDto {

	private static final long serialVersionUID = -4090389125482313103L;

	private DataCenterDto dataCenter;
	private ClusterDto cluster;
	/**
	 * Unlike the list fields in DataCenterDto, this stays null until setNics is called.
	 */
	private List<HostInterface> nics;

	public DataCenterDto getDataCenter() {
		return dataCenter;
	}

	public void setDataCenter(DataCenterDto dataCenter) {
		this.dataCenter = dataCenter;
	}

	public ClusterDto getCluster() {
		return cluster;
	}

	public void setCluster(ClusterDto cluster) {
		this.cluster = cluster;
	}

	public void setNics(List<HostInterface> nics) {
		this.nics = nics;
	}

	public List<HostInterface> getNics() {
		return nics;
	}

	@Override
	public String toString() {
		return Utils.getSimpleName(HostDto.class.getName()) + ": " + super.toString();
	}

	/**
	 * Network interfaces are not compared; only base fields and the ids of cluster and data center
	 * (which list this host again) decide equality.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof HostDto) {
			if (super.equals(obj)) {
				HostDto other = (HostDto) obj;
				// Comparing ids instead of objects avoids recursion, because ClusterDto.equals
				// compares its hosts list, which contains this host. An absent link is compared as
				// a null id.
				if (Utils.eq(other.cluster == null ? null : other.cluster.getId(), cluster == null ? null : cluster.getId())
						&& Utils.eq(other.dataCenter == null ? null : other.dataCenter.getId(),
								dataCenter == null ? null : dataCenter.getId())) {
					return true;
				}
			}
		}
		return false;
	}
}
