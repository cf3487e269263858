// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

import java.io.Serializable;

/**
 * A local unix user of a data vserver.
 */
public class NtapUnixUser implements Serializable {

	private String name;
	private int userId;
	private int groupId;

	public NtapUnixUser() {
	}

	public NtapUnixUser(String name, int userId, int groupId) {
		this.name = name;
		this.userId = userId;
		this.groupId = groupId;
	}

	public int getUserId() {
		return userId;
	}
}
