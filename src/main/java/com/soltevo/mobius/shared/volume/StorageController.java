/*
 * Holds one platform's volume size limits read from XML: a platform attribute plus four numeric
 * strings. VolumeMaximumManager picks the 32-bit or 64-bit pair by the aggregate's block type. It
 * reads the dense or dense-shared value depending on which size method is called. It parses the
 * chosen string with Long.parseLong and converts it from gigabytes to bytes.
 */
package com.soltevo.mobius.shared.volume;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class StorageController implements Serializable {
	private static final long serialVersionUID = 4740847049687585859L;
	
	/**
	 * Must not be null for lookups, because the manager calls equals on this value with the
	 * controller or node model string as argument.
	 */
	@XmlAttribute
	private String platform;
	/**
	 * Kept as text, so a blank or non-numeric value fails only when Long.parseLong reads it for a
	 * matching aggregate.
	 */
	@XmlElement
	private String max32bitdensevol;
	@XmlElement
	private String max32bitdensesharedvol;
	@XmlElement
	private String max64bitdensevol;
	@XmlElement
	private String max64bitdensesharedvol;
	
	public StorageController() { }
	
	/**
	 * The manager builds its fallback limits with this constructor: an empty platform, 14336 GB
	 * for dense volumes and 32768 GB for dense shared volumes.
	 */
	public StorageController(String platform, String max32bitdensevol, String max32bitdensesharedvol, String max64bitdensevol, String max64bitdensesharedvol) {
		this.platform = platform;
		this.max32bitdensevol = max32bitdensevol;
		this.max32bitdensesharedvol = max32bitdensesharedvol;
		this.max64bitdensevol = max64bitdensevol;
		this.max64bitdensesharedvol = max64bitdensesharedvol;
	}
	
	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getMax32bitdensevol() {
		return max32bitdensevol;
	}

	public void setMax32bitdensevol(String max32bitdensevol) {
		this.max32bitdensevol = max32bitdensevol;
	}

	public String getMax32bitdensesharedvol() {
		return max32bitdensesharedvol;
	}

	public void setMax32bitdensesharedvol(String max32bitdensesharedvol) {
		this.max32bitdensesharedvol = max32bitdensesharedvol;
	}

	public String getMax64bitdensevol() {
		return max64bitdensevol;
	}

	public void setMax64bitdensevol(String max64bitdensevol) {
		this.max64bitdensevol = max64bitdensevol;
	}

	public String getMax64bitdensesharedvol() {
		return max64bitdensesharedvol;
	}

	public void setMax64bitdensesharedvol(String max64bitdensesharedvol) {
		this.max64bitdensesharedvol = max64bitdensesharedvol;
	}
}
