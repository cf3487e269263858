package com.soltevo.mobius.server.persistence;

import java.util.Collection;

/**
 * Reads and writes the stored controller configurations.
 */
public interface ControllerConfigurationDAO {

	/**
	 * Reads the stored configurations; without any, the store starts empty.
	 */
	void initialize();

	/**
	 * @return The configurations read by {@link #initialize()} or last saved
	 */
	Collection<ControllerConfiguration> load();

	/**
	 * Stores the given configurations in place of the stored ones.
	 * @param controllers The configurations to store
	 */
	void save(Collection<ControllerConfiguration> controllers);
}
