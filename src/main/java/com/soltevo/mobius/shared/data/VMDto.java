/*
 * A data holder for a virtual machine's CPU count, memory, power state, 64-bit flag and size.
 * Every field is zero or false until its setter is called.
 */
package com.soltevo.mobius.shared.data;

public class VMDto extends RHEVResourceDto {

	private static final long serialVersionUID = -7245510569393763504L;

	/**
	 * Defaults to 0; nothing here requires the count to be positive.
	 */
	private int cpus;

	private long memory;

	private boolean poweredOn;

	private boolean is64Bit;

	private long size;

	public int getCpus() {
		return cpus;
	}

	public void setCpus(int cpus) {
		this.cpus = cpus;
	}

	public long getMemory() {
		return memory;
	}

	public void setMemory(long memory) {
		this.memory = memory;
	}

	public boolean getPoweredOn() {
		return poweredOn;
	}

	public void setPoweredOn(boolean poweredOn) {
		this.poweredOn = poweredOn;
	}

	public boolean is64Bit() {
		return is64Bit;
	}

	public void set64Bit(boolean bits) {
		this.is64Bit = bits;
	}

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
