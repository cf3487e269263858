/*
 * Creates a storage domain from a provisioning model. The model is first checked by the base class
 * validator. StorageDomainUtil then creates the domain using the action's server info, and the
 * model's controller is refreshed in the manager before the domain name is returned. Failures
 * become ActionExceptions carrying either a localized connection message or the original message.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.domain.StorageDomainUtil;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.action.CreateStorageDomainAction;
import com.soltevo.mobius.shared.action.CreateStorageDomainActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;

import java.util.logging.Logger;

import javax.validation.Validator;

import netapp.manage.NaAPIFailedException;

public class CreateStorageDomainActionHandler 
extends ValidatingActionHandler<CreateStorageDomainAction, CreateStorageDomainActionResult> {

	private static final String className = CreateStorageDomainActionHandler.class.getSimpleName();
	private static final Logger logger = Logger.getLogger(CreateStorageDomainActionHandler.class.getName());
	private final ControllerManagerInstance cmi;
	
	/**
	 * The validator goes to the base class, which supplies the validate call used in execute.
	 */
	@Inject
	public CreateStorageDomainActionHandler(Validator validator, ControllerManagerInstance cmi) {
		super(validator);
        this.cmi = cmi;
	}
	
	@Override
	public CreateStorageDomainActionResult execute(CreateStorageDomainAction action, ExecutionContext context)
			throws ActionException 	
	{
		logger.entering(className, "execute", action);
		DomainProvisioningModel model = action.getDomainProvisioningModel();
		// Called outside the try, so whatever it throws is not rewritten by the catches below.
		validate(model);
		try {
			StorageDomainUtil sdUtil = new StorageDomainUtil(action.getServerInfo());
			sdUtil.createStorageDomain(model);
            // The refresh runs only after createStorageDomain returned, so a refresh failure is
            // still reported as a failed action.
            ProvisioningController controller = model.getController();
            cmi.updateController(controller);	
			CreateStorageDomainActionResult result = new CreateStorageDomainActionResult(model.getDomainName());
			logger.exiting(className, "execute", result);
			return result;
		} catch (NaAPIFailedException e) {
	        ActionException actionExc = new ActionException(
	                Messages.getString(MessageKey.controllerConnectError));
	        logger.throwing(className, "execute", actionExc);
	        throw actionExc;
		} catch (Exception e) {
	        ActionException actionExc = new ActionException(e.getMessage());
	        logger.throwing(className, "execute", actionExc);
	        throw actionExc;
		}
	}

	@Override
	public void undo(CreateStorageDomainAction action,
			CreateStorageDomainActionResult result, ExecutionContext context)
			throws ActionException 
	{
	}

	@Override
	public Class<CreateStorageDomainAction> getActionType() {
		return CreateStorageDomainAction.class;
	}

}
