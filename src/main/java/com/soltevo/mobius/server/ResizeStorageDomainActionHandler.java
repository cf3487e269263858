/*
 * Resizes one storage domain to a requested number of bytes: execute builds a StorageDomainUtil
 * from the action's server info and calls resizeStorageDomain with the domain id and byte count.
 * Connection failures and VSCException are logged and wrapped as ActionException, and the result
 * carries no data.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.domain.StorageDomainUtil;
import com.soltevo.mobius.server.rhev.RHEVConnectionException;
import com.soltevo.mobius.server.util.VSCException;
import com.soltevo.mobius.shared.action.ResizeStorageDomainAction;
import com.soltevo.mobius.shared.action.ResizeStorageDomainActionResult;

import java.util.logging.Logger;

public class ResizeStorageDomainActionHandler implements
        ActionHandler<ResizeStorageDomainAction, ResizeStorageDomainActionResult> {

    private static final String className = ResizeStorageDomainActionHandler.class
            .getSimpleName();

    private static final Logger logger = Logger
            .getLogger(ResizeStorageDomainActionHandler.class.getName());

    @Inject
    public ResizeStorageDomainActionHandler() {
    }

    @Override
    public ResizeStorageDomainActionResult execute(ResizeStorageDomainAction action,
            ExecutionContext context) throws ActionException {

        try {

            // A new StorageDomainUtil is made for each request, and the handler itself keeps no
            // state between calls.
            StorageDomainUtil sdUtil = new StorageDomainUtil(action.getServerInfo());

            // Runtime exceptions from the resize are not caught here and leave execute unwrapped.
            sdUtil.resizeStorageDomain(action.getDomainId(), action.getBytes());

        } catch (RHEVConnectionException | VSCException e) {

            ActionException actionExc = new ActionException(e);
            logger.throwing(className, "execute", actionExc);
            throw actionExc;
        }

        return new ResizeStorageDomainActionResult();
    }

    /**
     * undo does nothing, so the resize is never reversed through this path.
     */
    @Override
    public void undo(ResizeStorageDomainAction action,
            ResizeStorageDomainActionResult result, ExecutionContext context)
            throws ActionException {
    }

    public Class<ResizeStorageDomainAction> getActionType() {

        return ResizeStorageDomainAction.class;
    }

}
