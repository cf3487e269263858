package com.soltevo.mobius.server.persistence;

import com.soltevo.mobius.server.guice.ServerModule;
import com.soltevo.mobius.shared.volume.VolumeMaximum;

import java.io.File;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXB;

/**
 * Loads the table of maximum volume sizes per ONTAP release and storage platform.
 */
public class VolumeMaximumDAO {
	private static final String className = VolumeMaximumDAO.class.getName();
	private static final Logger logger = Logger.getLogger(className);

	/** name of the XML file, shipped beside this class and optionally replaced in the VSC install directory */
	private static final String VOLUME_MAXIMUMS_FILE = "volumeMaximums.xml";

	private VolumeMaximumDAO() {
	}

	/**
	 * Reads the XML file from the VSC install directory, or else the one shipped with the
	 * application.
	 * @return The volume maximums; an empty table (so the default sizes apply) when the file is
	 * invalid
	 */
	public static VolumeMaximum loadVolumeMaximums() {
		File file = new File(ServerModule.VSC_DIR + VOLUME_MAXIMUMS_FILE);
		try {
			URL url = file.exists() ? file.toURI().toURL()
					: VolumeMaximumDAO.class.getResource(VOLUME_MAXIMUMS_FILE);
			return JAXB.unmarshal(url, VolumeMaximum.class);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Cannot read " + VOLUME_MAXIMUMS_FILE
					+ ", using the default volume sizes", e);
		}
		return new VolumeMaximum();
	}
}
