package com.soltevo.mobius.shared.data;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.soltevo.mobius.shared.util.Utils;

import java.io.Serializable;

/**
 * Base of the transfer objects for RHEV resources: the id and name the engine gives them.
 */
public class RHEVResourceDto implements Serializable, IsSerializable, NamedResource {

	private static final long serialVersionUID = -2367049171842290817L;

	private String id;

	private String name;

	public RHEVResourceDto() {
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Compares the class, id and name only; subclasses compare their linked resources after this
	 * returns true, so a mismatch here ends the comparison before it follows the links.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		RHEVResourceDto other = (RHEVResourceDto) obj;
		return Utils.eq(id, other.id) && Utils.eq(name, other.name);
	}

	@Override
	public int hashCode() {
		return 31 * (id == null ? 0 : id.hashCode()) + (name == null ? 0 : name.hashCode());
	}

	/**
	 * Prints the id and name only, never the linked resources.
	 */
	@Override
	public String toString() {
		return "[id=" + id + ", name=" + name + ']';
	}
}
