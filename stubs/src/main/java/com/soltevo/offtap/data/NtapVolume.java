// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

import java.io.Serializable;

/**
 * A flexible volume; sizes in bytes.
 */
public class NtapVolume implements Serializable {

	private String name;
	private String containingAggregate;
	private long sizeTotal;
	private long sizeUsed;
	private int snapshotPercentReserved;
	private boolean thinProvisioned;

	public NtapVolume() {
	}

	public NtapVolume(String name, String containingAggregate, long sizeTotal, long sizeUsed,
			int snapshotPercentReserved, boolean thinProvisioned) {
		this.name = name;
		this.containingAggregate = containingAggregate;
		this.sizeTotal = sizeTotal;
		this.sizeUsed = sizeUsed;
		this.snapshotPercentReserved = snapshotPercentReserved;
		this.thinProvisioned = thinProvisioned;
	}

	public String getName() {
		return name;
	}

	public String getContainingAggregate() {
		return containingAggregate;
	}

	public long getSizeTotal() {
		return sizeTotal;
	}

	public long getSizeUsed() {
		return sizeUsed;
	}

	/**
	 * @return bytes held by snapshots; the simulated controllers take none
	 */
	public long getTotalSnapshotSpace() {
		return 0L;
	}

	public int getSnapshotPercentReserved() {
		return snapshotPercentReserved;
	}

	public boolean isThinProvisioned() {
		return thinProvisioned;
	}
}
