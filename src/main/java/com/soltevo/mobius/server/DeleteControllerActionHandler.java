/*
 * Deletes a batch of controllers and reports which ids were removed and which were not. The ids
 * are collected from the action's controllers and handed to the manager in one call. The ids it
 * returns as failures are then subtracted from the requested set. Failures are logged as warnings
 * and never raise an exception.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.shared.action.DeleteControllerAction;
import com.soltevo.mobius.shared.action.DeleteControllerActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

public class DeleteControllerActionHandler implements 
		ActionHandler<DeleteControllerAction, DeleteControllerActionResult> {

    private ControllerManagerInstance controllerManager;
    private static final String className = DeleteControllerActionHandler.class.getSimpleName();
    private static final Logger logger = Logger.getLogger(DeleteControllerActionHandler.class.getName());
    
    @Inject
    public DeleteControllerActionHandler(ControllerManagerInstance controllerManager) { 
    	this.controllerManager = controllerManager;
    }
    
	@Override
    public DeleteControllerActionResult execute(DeleteControllerAction action, ExecutionContext context) 
    		throws ActionException {
		logger.entering(className, "execute", action);
        Set<ProvisioningController> controllers = action.getControllers();
        Set<String>   successes = new HashSet<String>();;
        Set<String>   failures  = new HashSet<String>();;
        // A null controller set yields two empty sets rather than an error.
        if (controllers!=null) {
	        for (ProvisioningController controller:controllers) {
	        	successes.add(controller.getId());
	        }
        	// Every requested id starts in successes. For example, requesting a, b and c with b
        	// failing leaves successes a and c and failures b.
        	failures = controllerManager.deleteControllers(successes);
        	successes.removeAll(failures);
        }
        // Failures reach the client only through the result, since nothing is thrown for them.
        if (failures.size()>0) {
        	logger.warning(className + ".execute() failures:");
        	for (String failure:failures) {
        		logger.warning(failure);
        	}
        }
        DeleteControllerActionResult result = new DeleteControllerActionResult(successes, failures);
        logger.exiting(className, "execute", result);
        return result;
	}

	
	@Override
	public void undo(DeleteControllerAction action, DeleteControllerActionResult result, 
			ExecutionContext context) 
					throws ActionException {
	}

	@Override
	public Class<DeleteControllerAction> getActionType() {
		return DeleteControllerAction.class;
	}

}
