// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

import java.io.Serializable;

/**
 * A file on a volume.
 */
public class NtapFile implements Serializable {

	private String path;
	private long fileSize;

	public NtapFile() {
	}

	public NtapFile(String path, long fileSize) {
		this.path = path;
		this.fileSize = fileSize;
	}

	public String getPath() {
		return path;
	}

	public long getFileSize() {
		return fileSize;
	}
}
