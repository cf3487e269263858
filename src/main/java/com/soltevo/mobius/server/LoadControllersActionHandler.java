/*
 * Answers a client request for the provisioning controllers known to the injected controller
 * manager. It hands the action's refresh flag to the manager, then returns the values of the map
 * it gets back as a list. Undo does nothing, because the handler changes no state.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.shared.action.LoadControllersAction;
import com.soltevo.mobius.shared.action.LoadControllersActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Logger;

public class LoadControllersActionHandler implements
		ActionHandler<LoadControllersAction, LoadControllersActionResult> {
	
    private final ControllerManagerInstance controllerManager;
	/**
	 * The short class name is passed as the source class in entering and exiting records, while
	 * the logger itself is named with the full class name.
	 */
	private static final String className = LoadControllersActionHandler.class.getSimpleName();
    private static final Logger logger = Logger.getLogger(LoadControllersActionHandler.class.getName());

    @Inject
	public LoadControllersActionHandler(ControllerManagerInstance controllerManager) {
        this.controllerManager = controllerManager;
	}
	
    @Override
	public LoadControllersActionResult execute(LoadControllersAction action, ExecutionContext context) throws ActionException {
    
    	logger.entering(className, "execute", action);
		
		// Only the map's values reach the client, and the keys are dropped. The values are copied
		// into a new list in the map's iteration order.
		Map<String, ProvisioningController> discoveredControllers = 
				controllerManager.getDiscoveredControllers(action.isRefresh());
		LoadControllersActionResult result = new LoadControllersActionResult(new ArrayList<ProvisioningController>(
				discoveredControllers.values()));
		
		logger.exiting(className, "execute", result);
		
		return result;

	}

	@Override
	public void undo(LoadControllersAction action, LoadControllersActionResult result, ExecutionContext context)
			throws ActionException {
	
	}

	@Override
	public Class<LoadControllersAction> getActionType() {

		return LoadControllersAction.class;
	}
}
