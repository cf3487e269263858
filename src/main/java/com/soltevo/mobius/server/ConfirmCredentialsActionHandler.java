/*
 * Checks credentials entered by a user against those stored for an existing controller. The
 * controller is looked up by id, and an unverified one is rejected before any comparison.
 * Otherwise the username and password must both equal the stored values. A successful check
 * returns an empty result and changes nothing.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.shared.action.ConfirmCredentialsAction;
import com.soltevo.mobius.shared.action.ConfirmCredentialsActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;

public class ConfirmCredentialsActionHandler implements
 ActionHandler<ConfirmCredentialsAction, ConfirmCredentialsActionResult> {

    private final ControllerManagerInstance manager;

    @Inject
    public ConfirmCredentialsActionHandler(ControllerManagerInstance manager) {
    	this.manager = manager;
    }
	
	@Override
	public ConfirmCredentialsActionResult execute(ConfirmCredentialsAction action, 
			ExecutionContext context) throws ActionException {
        ProvisioningController controller = manager.getController(action.getControllerId());
        // Stored info that never verified gives its own error, so this check comes before the
        // credentials are compared.
        if (!controller.isVerified()) {
			throw new ActionException(Messages.getString(MessageKey.invalidControllerInfoOnFile));
        }
        else if (!(action.getUsername().equals(controller.getModel().getConnectUserName()) && 
        		(action.getPassword().equals(controller.getModel().getConnectPassword())))) {
			throw new ActionException(Messages.getString(MessageKey.invalidControllerCredentials));
        }
        return new ConfirmCredentialsActionResult();
	}

	@Override
	public void undo(ConfirmCredentialsAction action, 
			ConfirmCredentialsActionResult result, 
			ExecutionContext context) 
					throws ActionException {
	}

	@Override
	public Class<ConfirmCredentialsAction> getActionType() {
		return ConfirmCredentialsAction.class;
	}

}
