package com.soltevo.mobius.shared.data;

/**
 * A VM that has a disk on a storage domain, with its RHEV state (such as "up" or "down").
 */
public class StorageDomainVMDto extends RHEVResourceDto {

	private static final long serialVersionUID = -1180373596624517932L;

	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
