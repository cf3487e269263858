package com.soltevo.mobius.shared.data;

/**
 * A RHEV storage domain: the NFS address and path it is mounted from, its sizes in bytes and,
 * when known, the id of the storage controller that exports it.
 */
public class StorageDomainDto extends RHEVResourceDto {

	private static final long serialVersionUID = 6094783617462735118L;

	private String address;

	private String path;

	private long freeSpace;

	private long capacity;

	/**
	 * Stays null for domains that no known storage controller exports.
	 */
	private String controllerId;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getFreeSpace() {
		return freeSpace;
	}

	public void setFreeSpace(long freeSpace) {
		this.freeSpace = freeSpace;
	}

	public long getCapacity() {
		return capacity;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public String getControllerId() {
		return controllerId;
	}

	public void setControllerId(String controllerId) {
		this.controllerId = controllerId;
	}
}
