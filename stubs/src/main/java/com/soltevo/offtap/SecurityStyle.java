// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap;

/**
 * Security style of a volume or qtree.
 */
public enum SecurityStyle {
	unix, ntfs, mixed
}
