// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

import java.io.Serializable;

/**
 * An aggregate and its free space.
 */
public class NtapAggregate implements Serializable {

	private String name;
	private long sizeAvailable;
	private String homeNodeName;
	private String blockType;

	public NtapAggregate() {
	}

	public NtapAggregate(String name, long sizeAvailable, String homeNodeName, String blockType) {
		this.name = name;
		this.sizeAvailable = sizeAvailable;
		this.homeNodeName = homeNodeName;
		this.blockType = blockType;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return free bytes
	 */
	public long getFreeSpace() {
		return sizeAvailable;
	}

	/**
	 * @return free bytes
	 */
	public long getSizeAvailable() {
		return sizeAvailable;
	}

	/**
	 * @return the owning node, null on 7-mode
	 */
	public String getHomeNodeName() {
		return homeNodeName;
	}

	/**
	 * @return "32_bit" or "64_bit"
	 */
	public String getBlockType() {
		return blockType;
	}
}
