package com.soltevo.mobius.shared.data;

import com.soltevo.mobius.shared.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ClusterDto extends RHEVResourceDto {

	private static final long serialVersionUID = 3263889200798240214L;

	private List<HostDto> hosts = new ArrayList<HostDto>();

	private DataCenterDto dataCenter;

	public List<HostDto> getHosts() {
		return hosts;
	}

	/**
	 * Duplicates are kept.
	 */
	public void addHost(HostDto host) {
		hosts.add(host);
	}

	public DataCenterDto getDataCenter() {
		return dataCenter;
	}

	public void setDataCenter(DataCenterDto dataCenter) {
		this.dataCenter = dataCenter;
	}

	@Override
	public String toString() {
		return Utils.getSimpleName(ClusterDto.class.getName()) + ": " + super.toString();
	}

	/**
	 * Equal only if the base fields match, the hosts lists match element by element in order, and
	 * the data centers have the same id (their clusters list this cluster again).
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ClusterDto) {
			if (super.equals(obj)) {
				ClusterDto other = (ClusterDto) obj;
				if (hosts.equals(other.hosts) && Utils.eq(other.dataCenter == null ? null : other.dataCenter.getId(),
						dataCenter == null ? null : dataCenter.getId())){
					return true;
				}
			}
		}
		return false;
	}
}
