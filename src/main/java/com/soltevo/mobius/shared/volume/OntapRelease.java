/*
 * Maps one ONTAP release entry of the volume limits XML: the release attribute names the version,
 * and each repeated storage element becomes a StorageController for one platform.
 */
package com.soltevo.mobius.shared.volume;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class OntapRelease implements Serializable {
	private static final long serialVersionUID = 1485050855128802890L;
	
	/**
	 * Compared by exact equality with the controller's major.minor version, so a value such as
	 * 9.1.0 never matches a controller reporting 9.1.x.
	 */
	@XmlAttribute
	private String release;
	/**
	 * When this list is null, the lookup skips the whole release.
	 */
	@XmlElement(name = "storage")
	private List<StorageController> storageControllers;
	
	public String getRelease() {
		return release;
	}
	public void setRelease(String release) {
		this.release = release;
	}
	public List<StorageController> getStorageControllers() {
		return storageControllers;
	}
	public void setStorageControllers(List<StorageController> storageControllers) {
		this.storageControllers = storageControllers;
	}
}
