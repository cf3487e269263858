// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

import java.io.Serializable;

/**
 * An NFS export of a volume.
 */
public class NtapExport implements Serializable {

	private String exportPathname;
	private String volumeName;

	public NtapExport() {
	}

	public NtapExport(String exportPathname, String volumeName) {
		this.exportPathname = exportPathname;
		this.volumeName = volumeName;
	}

	public String getExportPathname() {
		return exportPathname;
	}

	public String getVolumeName() {
		return volumeName;
	}
}
