package com.soltevo.mobius.server.persistence;

import com.soltevo.mobius.shared.UsageControls;

import java.util.Collection;

/**
 * The stored storage controller configurations. Every change is persisted at once.
 */
public interface StorageConfiguration {

	/**
	 * @return The stored configurations; changing one (such as its id) is persisted with the next
	 * change made through this interface.
	 */
	Collection<ControllerConfiguration> getControllers();

	/**
	 * Adds the configuration, replacing any stored one with the same id.
	 * @param controller The configuration to add
	 */
	void addController(ControllerConfiguration controller);

	/**
	 * Removes the configuration with the given id; an unknown id changes nothing.
	 * @param controllerId The id of the configuration
	 */
	void removeController(String controllerId);

	/**
	 * Replaces the usable resources of the configuration with the given id; an id without a
	 * configuration changes nothing.
	 * @param controllerId The id of the configuration
	 * @param usables The usable resources
	 */
	void updateController(String controllerId, UsageControls usables);
}
