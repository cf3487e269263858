package com.soltevo.mobius.shared;

/**
 * Enumerated list of block types for a provisioning appliance
 *
 */
public enum BlockType {
	/**
	 * 32 bit block size
	 */
	BLOCK_32_BIT("32_bit"), 
	/**
	 * 64 bit block size
	 */
	BLOCK_64_BIT("64_bit");

	private String ntapValue;


	BlockType(String ntapValue) {
		this.ntapValue = ntapValue;
	}

	/**
	 * Any value other than "32_bit", including null or unknown text, maps to BLOCK_64_BIT.
	 */
	public static BlockType convert(String blockType) {
		if (BLOCK_32_BIT.ntapValue.equals(blockType)) {
			return BLOCK_32_BIT;
		} else {
			return BLOCK_64_BIT;
		}
	}

	public String value() {
		return this.ntapValue;
	}
}
