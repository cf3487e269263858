/*
 * Applies a client's choice of usable interfaces, volumes and aggregates, plus a lock flag, to one
 * provisioning controller held by ControllerManagerInstance. execute first changes the in-memory
 * controller, and copies the aggregate list to its vControllers when not in cluster mode. Only
 * then does it hand the parent's updated usables to the storage configuration under the same
 * controller id.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.shared.action.UpdateResourcesAction;
import com.soltevo.mobius.shared.action.UpdateResourcesActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;

import java.util.logging.Logger;

public class UpdateResourcesActionHandler implements
        ActionHandler<UpdateResourcesAction, UpdateResourcesActionResult> {

    private final ControllerManagerInstance controllerManager;
    private static final String className = UpdateResourcesActionHandler.class
            .getSimpleName();
    private static final Logger logger = Logger.getLogger(UpdateResourcesActionHandler.class
            .getName());

    @Inject
    public UpdateResourcesActionHandler(ControllerManagerInstance controllerManager) {

        this.controllerManager = controllerManager;
    }

    @Override
    public UpdateResourcesActionResult execute(UpdateResourcesAction action,
            ExecutionContext context) throws ActionException {

        logger.entering(className, "execute", action);

        // The id must name a controller the manager holds, since the lookup result is used without
        // a null check.
        ProvisioningController controller = controllerManager.getController(action
                .getControllerId());

        controller.getUsables().setUsableInterfaceNames(action.getUsableInterfaces());
        controller.getUsables().setUsableVolumeNames(action.getUsableVolumes());
        controller.getUsables().setUsableAggregateNames(action.getUsableAggregates());
        controller.setLocked(action.isLocked());

        // Outside cluster mode each vController receives the same aggregate names, while its
        // interface and volume names are left as they were.
        if (!controller.isClusterMode()) {

            for (ProvisioningController pc : controller.getVControllers().values()) {

                pc.getUsables().setUsableAggregateNames(action.getUsableAggregates());
            }
        }

        // Runs after all in-memory changes, so the stored configuration gets the already-updated
        // usables of the parent controller only.
        this.controllerManager.getStorageConfiguration().updateController(
                action.getControllerId(), controller.getUsables());

        logger.info("Found controller: " + controller);

        logger.exiting(className, "execute");

        return new UpdateResourcesActionResult();
    }

    @Override
    public void undo(UpdateResourcesAction action, UpdateResourcesActionResult result,
            ExecutionContext context) throws ActionException {
    }

    /**
     * Tells the dispatch layer which action class this handler serves.
     */
    public Class<UpdateResourcesAction> getActionType() {

        return UpdateResourcesAction.class;
    }

}
