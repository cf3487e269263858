package com.soltevo.mobius.server.persistence;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.soltevo.mobius.shared.UsageControls;
import com.soltevo.mobius.shared.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the controller configurations in memory and saves all of them through the DAO after each
 * change. Handlers call it from several threads, so every method is synchronized.
 */
@Singleton
public class StorageConfigurationImpl implements StorageConfiguration {

	private final ControllerConfigurationDAO dao;
	private final List<ControllerConfiguration> controllers;

	@Inject
	public StorageConfigurationImpl(ControllerConfigurationDAO dao) {
		this.dao = dao;
		this.controllers = new ArrayList<ControllerConfiguration>(dao.load());
	}

	@Override
	public synchronized Collection<ControllerConfiguration> getControllers() {
		return new ArrayList<ControllerConfiguration>(controllers);
	}

	@Override
	public synchronized void addController(ControllerConfiguration controller) {
		remove(controller.getId());
		controllers.add(controller);
		dao.save(controllers);
	}

	@Override
	public synchronized void removeController(String controllerId) {
		if (remove(controllerId) != null) {
			dao.save(controllers);
		}
	}

	@Override
	public synchronized void updateController(String controllerId, UsageControls usables) {
		for (ControllerConfiguration controller : controllers) {
			if (Utils.eq(controllerId, controller.getId())) {
				controller.setUsageControls(usables);
				dao.save(controllers);
				return;
			}
		}
	}

	/**
	 * Removes the configurations with the given id.
	 * @return the last one removed, or null when there was none
	 */
	private ControllerConfiguration remove(String controllerId) {
		ControllerConfiguration removed = null;
		for (Iterator<ControllerConfiguration> it = controllers.iterator(); it.hasNext();) {
			ControllerConfiguration controller = it.next();
			if (Utils.eq(controllerId, controller.getId())) {
				it.remove();
				removed = controller;
			}
		}
		return removed;
	}
}
