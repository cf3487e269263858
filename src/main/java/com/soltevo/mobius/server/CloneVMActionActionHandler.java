/*
 * Creates VM clones for a request. It builds a VmCloner from the action's server info, creates the
 * clones its model describes, then refreshes the model's active controller in the manager. A
 * failed refresh is reported with a localized connection message instead of the storage API's own
 * error.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.cloning.VmCloner;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.shared.action.CloneVMAction;
import com.soltevo.mobius.shared.action.CloneVMActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;

import java.util.logging.Logger;

import netapp.manage.NaAPIFailedException;

public class CloneVMActionActionHandler implements ActionHandler<CloneVMAction, CloneVMActionResult> {

    private static final String className = CloneVMActionActionHandler.class.getSimpleName();
    private static final Logger logger = Logger.getLogger(CloneVMActionActionHandler.class.getName());
    /**
     * Controller manager used only to refresh the active controller after cloning.
     */
    private final ControllerManagerInstance cmi;
    
    @Inject
    public CloneVMActionActionHandler(ControllerManagerInstance cmi) {
    	this.cmi = cmi;
    }
    
	@Override
	public CloneVMActionResult execute(CloneVMAction action,
			ExecutionContext context) throws ActionException {
		logger.entering(className, "execute", action);
		// Any cloning failure, a failed connection included, is rethrown with its message and
		// cause. The controller refresh is then skipped.
		try {
			VmCloner cloner = new VmCloner(action.getServerInfo());
			cloner.createClones(action.getModel());	
		} 
		catch (Exception e) {
			// The stack trace goes to standard error in addition to the logger record.
			e.printStackTrace();
			logger.throwing(className, "execute", e);
			throw new ActionException(e.getMessage(), e);
		}
		try {
			// Runs only after createClones returned normally. An NaAPIFailedException from the
			// refresh replaces the original exception with the localized message.
			ProvisioningController controller = action.getModel().getActiveController();
            cmi.updateController(controller);			
		} 
		catch (NaAPIFailedException e) {
			ActionException actionExc = 
					new ActionException(Messages.getString(MessageKey.controllerConnectError));
			logger.throwing(className, "execute", actionExc);
			throw actionExc;
		}
        CloneVMActionResult result = new CloneVMActionResult();
        logger.exiting(className, "execute", result);
        return result;
	}

	/**
	 * Nothing is reverted, so clones already created stay in place.
	 */
	@Override
	public void undo(CloneVMAction action, CloneVMActionResult result,
			ExecutionContext context) throws ActionException {
	}

	@Override
	public Class<CloneVMAction> getActionType() {
		return CloneVMAction.class;
	}

}
