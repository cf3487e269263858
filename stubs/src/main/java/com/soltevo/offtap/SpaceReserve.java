// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap;

/**
 * Space guarantee of a volume: none (thin) or the whole volume (thick).
 */
public enum SpaceReserve {
	none, volume
}
