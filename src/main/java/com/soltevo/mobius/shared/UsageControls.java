package com.soltevo.mobius.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * All three sets start empty. equals and hashCode cover all three plus locked.
 */
public class UsageControls implements Serializable, IsSerializable
{
	private static final long serialVersionUID = -8747352804186449081L;

	private Set<String> usableAggregateNames = new HashSet<String>();

	private Set<String> usableVolumeNames = new HashSet<String>();

	private Set<String> usableInterfaceNames = new HashSet<String>();

	private boolean locked = false;

	public Set<String> getUsableAggregateNames()
	{
		return usableAggregateNames;

	}

	/**
	 * Used to determine which aggregates are usable at the current time for
	 * creating volumes/luns.
	 * 
	 * @pre this contains the aggregates which are allowed to be used, or
	 * 			an empty set if there are none contractually provided.
	 * @param usableAggregateNames the aggregate names which are provisionable
	 * 			under contract.
	 */
	public void setUsableAggregateNames(Set<String> usableAggregateNames)
	{
		// Stores the caller's set without copying it. It must not be null, because equals and
		// hashCode dereference it.
		this.usableAggregateNames = usableAggregateNames;
	}

	public Set<String> getUsableVolumeNames()
	{
		return usableVolumeNames;
	}

	/**
	 * Stores the names of volumes that are allowed to be used.
	 * 
	 * @param usableVolumeNames
	 */
	public void setUsableVolumeNames(Set<String> usableVolumeNames)
	{
		this.usableVolumeNames = usableVolumeNames;
	}

	/**
	 * DO NOT MODIFY THE RETURNED SET
	 * @return the set of usable interfaces
	 */
	public Set<String> getUsableInterfaceNames()
	{
		// This is no copy: names containing ':' are removed from the stored set itself, which
		// changes equals and hashCode. For example, "e0a:1" is dropped and "e0a" is kept. An
		// unmodifiable set throws UnsupportedOperationException here.
		Set<String> usableInterfaces = usableInterfaceNames;
		Iterator<String> iter = usableInterfaces.iterator();
		while (iter.hasNext())
		{
			if (iter.next().contains(":"))
				iter.remove();
		}
		return usableInterfaces;
	}

	public void setUsableInterfaceNames(Set<String> usableInterfaceNames)
	{
		this.usableInterfaceNames = usableInterfaceNames;
	}

	public boolean isLocked()
	{
		return this.locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof UsageControls)
		{
			UsageControls otherControls = (UsageControls) obj;
			if (otherControls.locked == locked
			&& otherControls.usableInterfaceNames.equals(usableInterfaceNames)
			&& otherControls.usableVolumeNames.equals(usableVolumeNames)
			&& otherControls.usableAggregateNames.equals(usableAggregateNames))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// A plain sum of the parts, so the result does not depend on their order.
		int hashCode = 49;

		hashCode += locked ? 1 : 0;
		hashCode += usableInterfaceNames.hashCode();
		hashCode += usableVolumeNames.hashCode();
		hashCode += usableAggregateNames.hashCode();

		return hashCode;
	}

}
