// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A local unix group of a data vserver and its member names.
 */
public class NtapUnixGroup implements Serializable {

	private String name;
	private int id;
	private ArrayList<String> users = new ArrayList<String>();

	public NtapUnixGroup() {
	}

	public NtapUnixGroup(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public Collection<String> getUsers() {
		return users;
	}
}
