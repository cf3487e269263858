/*
 * Adds a storage controller from the client's connection info and rejects it when it clashes with
 * a controller the manager already knows. The checks run in a fixed order. First the connect
 * address is checked against existing controllers and their interfaces. Then a snapshot of the
 * known controllers is taken, the new one is registered and fetched back. Its verified flag is
 * checked next, and last its model is checked against the snapshot. Later checks that fail usually
 * delete the just-registered entry again through the manager, so the add behaves as all-or-nothing
 * in those cases.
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
import com.soltevo.mobius.shared.action.AddControllerAction;
import com.soltevo.mobius.shared.action.AddControllerActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.offtap.data.NtapAdminVServer;
import com.soltevo.offtap.data.NtapController;
import com.soltevo.offtap.data.NtapDataVServer;
import com.soltevo.offtap.data.NtapFiler;
import com.soltevo.offtap.data.NtapInterface;
import com.soltevo.offtap.data.NtapNodeVServer;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class AddControllerActionHandler implements 
		ActionHandler<AddControllerAction, AddControllerActionResult> {

    /**
     * Registry that every lookup, registration and deletion in this handler goes through.
     */
    private ControllerManagerInstance controllerManager;
    /**
     * Simple class name passed as the source class to the logger's entering, exiting and throwing
     * records.
     */
    private static final String className = AddControllerActionHandler.class.getSimpleName();
    private static final Logger logger = Logger.getLogger(AddControllerActionHandler.class.getName());
    
    @Inject
    public AddControllerActionHandler(ControllerManagerInstance controllerManager) { 
    	this.controllerManager = controllerManager;
    }
    
	@Override
    public AddControllerActionResult execute(AddControllerAction action, ExecutionContext context) 
    		throws ActionException {
		logger.entering(className, "execute", action);
        ConnectionInfoDto connectionInfoDto = action.getConnectionInfo();
        // Runs before registration, so an address that is already known is refused without
        // anything being added to the manager.
        validateConnectionInfo(connectionInfoDto);
        // Copied before addController, so the new controller is not in the map that
        // validateController compares against and cannot match its own id or addresses.
        Map<String, ProvisioningController> existingControllers = 
        		new HashMap<String, ProvisioningController>(controllerManager.getDiscoveredControllers());
        ControllerConfiguration controllerConfig = new ControllerConfiguration(connectionInfoDto);
        controllerManager.addController(controllerConfig);
        // Fetched back by the configuration's id to get the entry the manager built, including its
        // verified flag, status and model.
        ProvisioningController provisioningController = controllerManager.getController(controllerConfig.getId());
        // An unverified entry is deleted and rejected here, so validateController only ever sees
        // the model of a verified controller.
        validateFlags(provisioningController);
        validateController(provisioningController.getModel(), existingControllers);
        AddControllerActionResult result = new AddControllerActionResult(provisioningController);
        logger.exiting(className, "execute", result);
        return result;
    }
	
	private void validateConnectionInfo(ConnectionInfoDto connectionInfoDto) throws ActionException {
		String host = connectionInfoDto.getConnectIpAddress();
		Map<String, ProvisioningController> controllers = controllerManager.getDiscoveredControllers();
		for (ProvisioningController existingPController:controllers.values()) {
			NtapController existingController = existingPController.getModel();
			if (existingController.getConnectIpAddress().equals(host)) {
				ActionException e = new ActionException(
						Messages.getString(MessageKey.controllerAlreadyPresent));
				logger.throwing(className, "validateConnectionInfo", e);
				throw e;
			}	
			if (existingController instanceof NtapAdminVServer) {
				//Is the controller IP Address in use as a data lif under the cluster?
				for (NtapDataVServer vserver:((NtapAdminVServer)existingController).getvServers()) {
    				if (vserver.getInterfaces().keySet().contains(host)) {
    					String message = Messages.getString(
    							MessageKey.adminVServerPresent, existingController.getName());
    					ActionException e = new ActionException(message);
    					logger.throwing(className, "validateConnectionInfo", e);
    					throw e;
    				}
				}
				//Is the controller IP Address in use as a data lif under a node?
				for (NtapNodeVServer node:((NtapAdminVServer)existingController).getNodeVServers().values()) {
    				if (node.getInterfaces().keySet().contains(host)) {
						// Gives the same message as the data vserver case, with the cluster name
						// filled in through MessageFormat.
						String message = Messages.getString(MessageKey.adminVServerPresent);
    					message = MessageFormat.format(message, existingController.getName());
    					ActionException e = new ActionException(message);
    					logger.throwing(className, "validateConnectionInfo", e);
    					throw e;
    				}
				}
			}
			else if (existingController instanceof NtapFiler) {
    			NtapFiler filer = (NtapFiler) existingController;
    			// vFilers are skipped, so only a non-vFiler's own interfaces block the address.
    			if (!filer.isVfiler()) {
    				if (filer.getInterfaces().keySet().contains(host)) {
    					ActionException e = new ActionException(
    							Messages.getString(MessageKey.controllerAlreadyPresent));
    					logger.throwing(className, "validateConnectionInfo", e);
    					throw e;
    				}    				
    			}
			}
		}	
	}

	/**
	 * Checks the newly registered model. Several rejections first call cleanupController so the
	 * rejected entry does not stay registered. Any unexpected exception is turned into a user
	 * message in the general catch.
	 */
	private void validateController(NtapController controller, 
			Map<String, ProvisioningController> existingControllers) 
	throws ActionException {
		try {
			if (controller==null) {
				ActionException e = new ActionException(
						Messages.getString(MessageKey.errorWhileAddingController));
				logger.throwing(className, "validateController", e);
				throw e;
			}
			else if ((controller instanceof NtapFiler) && (((NtapFiler)controller).isVfiler())) {
				//If it's a vFiler, delete it, fail validation.
				cleanupController(controller);
				ActionException e = new ActionException(
						Messages.getString(MessageKey.invalidControllerType));
				logger.throwing(className, "validateController", e);
				throw e;
			}
			else if (controller instanceof NtapAdminVServer) {
				//logic for proper error handling when using node_mgmt LIFs
				if (controller.getInterfaces().get(controller.getConnectIpAddress()) != null) {
					NtapInterface connectInterface = 
							controller.getInterfaces().get(controller.getConnectIpAddress());
					if (connectInterface.getRole().equals("node_mgmt")) {
						cleanupController(controller);
						ActionException e = new ActionException(
								Messages.getString(MessageKey.invalidClusterConnectLIF));
						logger.throwing(className, "validateController", e);
						throw e;
					}
				}
				//Check if this controller's data LIFs are already in use as a vserver
				for (ProvisioningController existingPController:existingControllers.values()) {
    				NtapController existingController = existingPController.getModel();
    				if ((existingController instanceof NtapAdminVServer) && 
    						(existingController.getId().equals(
    								controller.getId()))) {
    					ActionException e = new ActionException(
    							Messages.getString(MessageKey.controllerAlreadyPresent));
    					logger.throwing(className, "validateController", e);
    					throw e;
    				}
    				for (NtapInterface nTapInt:controller.getInterfaces().values()) {
    					if (existingPController.getIpAddress().equals(
    							((nTapInt.getIpAddress()==null)?"":nTapInt.getIpAddress()))) {
    						cleanupController(controller);
    						ActionException e = new ActionException(
    								Messages.getString(MessageKey.vServerUnderClusterLIFAlreadyPresent));
    						logger.throwing(className, "validateController", e);
    						throw e;
    					}
    				}
    			}
			}
			else if (controller.getVersion().equals("-")) {
				//Some of the connection info data was invalid, creds may be fine
				cleanupController(controller);
				ActionException e = new ActionException(
						Messages.getString(MessageKey.invalidControllerInfo));
				logger.throwing(className, "validateController", e);
				throw e;
			}	        	
		}
		catch (ActionException ex) {
			//Rethrow skipping generic catch
			throw ex;
		}
		catch (Exception ex) {
			// Error text containing the node_mgmt LIF phrase is mapped to the same message as the
			// role check above.
			if ((ex.getMessage()!=null) && 
					(ex.getMessage().indexOf("Cannot connect to cluster using node_mgmt LIF")!=-1)) {
				ActionException e = new ActionException(
						Messages.getString(MessageKey.invalidClusterConnectLIF));
				logger.throwing(className, "validateController", e);
				throw e;
			}
			String userErrorMessage = 
					Messages.getString(MessageKey.errorWhileAddingController) + "\n";
			// The cause's message is preferred over the wrapper's. For example, a cause reading
			// "Connection refused" yields the generic add error, two line breaks, then "Connection
			// refused".
			if (ex.getCause()!=null) {
				Throwable realProblem = ex.getCause(); //TODO: Need to improve message
				userErrorMessage += "\n" + realProblem.getMessage();
			}
			else {
				userErrorMessage += "\n" + ex.getMessage();
			}        	
			ActionException e = new ActionException(userErrorMessage);
			logger.throwing(className, "validateController", e);
			throw e;
		}
	}
	
	/**
	 * Deletes an unverified controller from the manager before throwing. The message is chosen
	 * from its status: failed authentication, no usable vcontrollers, or a generic add error for
	 * any other status.
	 */
	private void validateFlags(ProvisioningController controller) throws ActionException {
		if (!controller.isVerified()) {
			ProvisioningController.Status controllerStatus = controller.getStatus();
			Set<String> controllerIdSet = new HashSet<String>();
			controllerIdSet.add(controller.getId());
			controllerManager.deleteControllers(controllerIdSet);
			ActionException e;
			if (controllerStatus.equals(ProvisioningController.Status.FAILED_AUTHENTICATION)) {
				e = new ActionException(
						Messages.getString(MessageKey.invalidControllerCredentials));
			}
			else if (controllerStatus.equals(ProvisioningController.Status.NO_USABLE_VCONTROLLERS)) {
				e = new ActionException(
						Messages.getString(MessageKey.noUsableVcontrollers));
			}
			else {
				e = new ActionException(
						Messages.getString(MessageKey.errorWhileAddingController));
			}
			logger.throwing(className, "validateCredentials", e);
			throw e;
		}
	}

	/**
	 * Wraps the single id in a set because deleteControllers takes a set of ids. The failures it
	 * returns are not looked at here.
	 */
	private void cleanupController(NtapController controller) {
		Set<String> controllerIdSet = new HashSet<String>();
		controllerIdSet.add(controller.getId());
		controllerManager.deleteControllers(controllerIdSet);		
	}	
	
	/**
	 * Nothing is reverted, so a dispatched undo leaves the controller registered.
	 */
	@Override
	public void undo(AddControllerAction action, AddControllerActionResult result, ExecutionContext context) 
			throws ActionException {
	}

	/**
	 * Tells the dispatcher which action type this handler serves.
	 */
	@Override
	public Class<AddControllerAction> getActionType() {
		return AddControllerAction.class;
	}

}
