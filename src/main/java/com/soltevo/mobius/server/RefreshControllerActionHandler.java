/*
 * Asks the shared ControllerManagerInstance to refresh the controller named in the action, and
 * returns an empty result once that call completes. Any exception from the update, checked or
 * runtime, is logged and rethrown as an ActionException.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.shared.action.RefreshControllerAction;
import com.soltevo.mobius.shared.action.RefreshControllerActionResult;

import java.util.logging.Logger;

public class RefreshControllerActionHandler implements
        ActionHandler<RefreshControllerAction, RefreshControllerActionResult> {

    /**
     * Injected once; every refresh request on this handler goes through the same manager.
     */
    private final ControllerManagerInstance cmi;
    private static final String className = RefreshControllerActionHandler.class
            .getSimpleName();
    private static final Logger logger = Logger
            .getLogger(RefreshControllerActionHandler.class.getName());

    @Inject
    public RefreshControllerActionHandler(ControllerManagerInstance cmi) {

        this.cmi = cmi;
    }

    @Override
    public RefreshControllerActionResult execute(RefreshControllerAction action,
            ExecutionContext context) throws ActionException {

        logger.entering(className, "execute", action);

        // Any Exception from the update reaches the caller as an ActionException, with the
        // original as its cause.
        try {
            cmi.updateController(action.getController());

        } catch (Exception e) {

            ActionException ex = new ActionException(e);
            logger.throwing(className, "execute", ex);
            throw ex;
        }

        // The result carries no data; success is shown only by returning normally.
        return new RefreshControllerActionResult();
    }

    @Override
    public void undo(RefreshControllerAction action,
            RefreshControllerActionResult result, ExecutionContext context)
            throws ActionException {
    }

    public Class<RefreshControllerAction> getActionType() {

        return RefreshControllerAction.class;
    }

}
