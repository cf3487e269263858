/*
 * Root of the volume limits XML document, holding repeated ontap elements as OntapRelease entries.
 * VolumeMaximumManager scans them in list order and returns the first release and platform match.
 * If nothing matches, it uses its default sizes.
 */
package com.soltevo.mobius.shared.volume;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/** Mobius object to support creating Volume Maximums. */
@XmlRootElement(name="root")
@XmlAccessorType(XmlAccessType.FIELD)
public class VolumeMaximum implements Serializable{
	private static final long serialVersionUID = 1791482440420532778L;
	
	/**
	 * Starts as an empty list, so a new instance makes every lookup fall back to the defaults.
	 */
	@XmlElement(name = "ontap")
	private List<OntapRelease> ontapReleases = new ArrayList<>();
	
	public VolumeMaximum(){
	}

	public List<OntapRelease> getOntapReleases() {
		return ontapReleases;
	}
	
	public void setOntapReleases(List<OntapRelease> ontapReleases) {
		this.ontapReleases = ontapReleases;
	}	
}
