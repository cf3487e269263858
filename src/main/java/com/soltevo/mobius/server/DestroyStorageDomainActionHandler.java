/*
 * Destroys a storage domain by id through a StorageDomainUtil built from the action's server info,
 * and returns an empty result on success. The handler holds no state and needs no injected
 * services. The listed connection, engine SDK, storage API, I/O and VSC exceptions are wrapped
 * whole in an ActionException.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.domain.StorageDomainUtil;
import com.soltevo.mobius.server.rhev.RHEVConnectionException;
import com.soltevo.mobius.server.util.VSCException;
import com.soltevo.mobius.shared.action.DestroyStorageDomainAction;
import com.soltevo.mobius.shared.action.DestroyStorageDomainActionResult;

import java.io.IOException;
import java.util.logging.Logger;

import netapp.manage.NaAPIFailedException;
import netapp.manage.NaAuthenticationException;
import netapp.manage.NaProtocolException;

import org.ovirt.engine.sdk.exceptions.ServerException;

public class DestroyStorageDomainActionHandler 
		implements ActionHandler<DestroyStorageDomainAction, DestroyStorageDomainActionResult> {
	
	private static final String className = DestroyStorageDomainActionHandler.class.getSimpleName();
	private static final Logger logger = Logger.getLogger(DestroyStorageDomainActionHandler.class.getName());
	
	/**
	 * Empty constructor so the injector can build this stateless handler.
	 */
	@Inject
	public DestroyStorageDomainActionHandler() {
	}

	@Override
	public DestroyStorageDomainActionResult execute(DestroyStorageDomainAction action,
			ExecutionContext context)
					throws ActionException {
		logger.entering(className, "execute");
		try {
			StorageDomainUtil sdUtil = new StorageDomainUtil(action.getServerInfo());
			sdUtil.destroyStorageDomain(action.getDomainId());
			logger.exiting(className, "execute");
			return new DestroyStorageDomainActionResult();
		} catch (RHEVConnectionException | ServerException |
				NaAuthenticationException | NaAPIFailedException |
				NaProtocolException | IOException | VSCException e) {
			// The exception itself is wrapped, so its message and cause chain reach the caller.
			// Exceptions not in the list, such as runtime exceptions, pass through unwrapped.
			ActionException actionExc = new ActionException(e);
			logger.throwing(className, "execute", actionExc);
			throw actionExc;
		} 
	}

	/**
	 * Nothing is restored; a destroyed domain stays destroyed.
	 */
	@Override
	public void undo(DestroyStorageDomainAction action,
			DestroyStorageDomainActionResult result,
			ExecutionContext context) throws ActionException {
	}

	@Override
	public Class<DestroyStorageDomainAction> getActionType() {
		return DestroyStorageDomainAction.class;
	}
}
