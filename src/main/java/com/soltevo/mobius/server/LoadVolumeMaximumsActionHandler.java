/*
 * Returns volume limits to the client: execute hands back the VolumeMaximum injected at
 * construction, wrapped in a result, with nothing read or computed per request.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.shared.action.LoadVolumeMaximumsAction;
import com.soltevo.mobius.shared.action.LoadVolumeMaximumsActionResult;
import com.soltevo.mobius.shared.volume.VolumeMaximum;

import java.util.logging.Logger;

public class LoadVolumeMaximumsActionHandler implements
        ActionHandler<LoadVolumeMaximumsAction, LoadVolumeMaximumsActionResult> {

    /**
     * Set once by the injector and never replaced, so every result is built from this one object.
     */
    private VolumeMaximum volumeMaximums;
    private static final String className = LoadVolumeMaximumsActionHandler.class
            .getSimpleName();
    private static final Logger logger = Logger
            .getLogger(LoadVolumeMaximumsActionHandler.class.getName());

    @Inject
    public LoadVolumeMaximumsActionHandler(VolumeMaximum volumeMaximums) {

        this.volumeMaximums = volumeMaximums;
    }

    @Override
    public LoadVolumeMaximumsActionResult execute(LoadVolumeMaximumsAction action,
            ExecutionContext context) throws ActionException {

        logger.entering(className, "execute", action);

        LoadVolumeMaximumsActionResult result = new LoadVolumeMaximumsActionResult(
                volumeMaximums);

        logger.exiting(className, "execute", result);

        return result;
    }

    /**
     * undo is empty because execute changes no state.
     */
    @Override
    public void undo(LoadVolumeMaximumsAction action,
            LoadVolumeMaximumsActionResult result, ExecutionContext context)
            throws ActionException {

    }

    /**
     * Tells the dispatcher which action class this handler answers.
     */
    public Class<LoadVolumeMaximumsAction> getActionType() {

        return LoadVolumeMaximumsAction.class;
    }

}
