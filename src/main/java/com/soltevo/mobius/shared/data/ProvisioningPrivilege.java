package com.soltevo.mobius.shared.data;

/**
 * What a user may provision on a storage controller. The ids are kept in the controller
 * configurations, so they must not change.
 */
public enum ProvisioningPrivilege {
	CREATE_STORAGE("createStorage"),
	CREATE_CLONES("createClones");

	private final String id;

	private ProvisioningPrivilege(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
