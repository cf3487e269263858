/*
 * Reads the stored configuration for the controller id first, then builds a new configuration from
 * the action's connection info under that id and swaps it in through the manager. The entry is
 * fetched again by id so the result reflects what the manager built. Any failure, including a
 * missing entry after the add, ends in the catch. The catch re-adds the old configuration when one
 * was found and wraps the error.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.server.persistence.ControllerConfiguration;
import com.soltevo.mobius.shared.ConnectionInfoDto;
import com.soltevo.mobius.shared.action.EditControllerAction;
import com.soltevo.mobius.shared.action.EditControllerActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.util.Utils;

import java.util.logging.Logger;

/**
 * Edits a controller by deleting it and registering it again under the same id with the new
 * connection info. When that fails, the stored configuration is registered again.
 */
public class EditControllerActionHandler implements 
		ActionHandler<EditControllerAction, EditControllerActionResult> {

    private ControllerManagerInstance controllerManager;

    private static final String className = EditControllerActionHandler.class.getSimpleName();
    private static final Logger logger = Logger.getLogger(EditControllerActionHandler.class.getName());
    
    @Inject
    public EditControllerActionHandler(ControllerManagerInstance controllerManager) { 
    	this.controllerManager = controllerManager;
    }
    
	@Override
    public EditControllerActionResult execute(EditControllerAction action, ExecutionContext context) 
    		throws ActionException {
		logger.entering(className, "execute", action);
        final ConnectionInfoDto connectionInfo = action.getConnectionInfo();
        // Stays null when no stored configuration has this id, and then nothing is restored on
        // failure. With several matches the last one wins.
        ControllerConfiguration oldConfig = null;
        for (ControllerConfiguration stored : controllerManager.getStorageConfiguration().getControllers()) {
            if (stored.getId().equals(action.getControllerId())) {
                oldConfig = stored;
            }
        }
        try {
            ControllerConfiguration config = new ControllerConfiguration(connectionInfo);
            // The edited entry keeps the old id, so the getController call by that id below can
            // find it.
            config.setId(action.getControllerId());
            // The old entry is removed before the new one is added. If adding fails, the old
            // configuration is added again below.
            controllerManager.deleteControllers(Utils.toSet(action.getControllerId()));
            controllerManager.addController(config);
            ProvisioningController retController = controllerManager.getController(action.getControllerId());
            // A null means the add left no entry under this id.
            if (retController != null) {
                final EditControllerActionResult result = new EditControllerActionResult(retController);
    	        logger.exiting(className, "execute", result);
                return result;
            }
			// Thrown inside the try, so the catch below also handles it: the old configuration is
			// re-added and this exception becomes the cause of a new ActionException.
			ActionException e = new ActionException(
					Messages.getString(MessageKey.invalidControllerCredentials));
			logger.throwing(className, "execute", e);
            throw e;
        }
        catch (Exception e) {
        	logger.throwing(className, "execute", e);
        	// Re-adds the configuration captured before the delete.
        	if (oldConfig != null) {
        		controllerManager.addController(oldConfig);
        	}
            throw new ActionException(e);
        }
	}

	@Override
	public void undo(EditControllerAction action, EditControllerActionResult result, 
			ExecutionContext context) 
					throws ActionException {
	}

	@Override
	public Class<EditControllerAction> getActionType() {
		return EditControllerAction.class;
	}

}
