/*
 * Returns the names of every storage domain on the RHEV server named in the action, which the
 * client uses to validate a new domain name. Any failure, from connecting or from listing, is
 * logged and replaced by an ActionException with a fixed message. Undo does nothing.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.rhev.RHEVConnectionManager;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.LoadStorageDomainNames;
import com.soltevo.mobius.shared.action.LoadStorageDomainNamesResult;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.ovirt.engine.sdk.Api;
import org.ovirt.engine.sdk.decorators.StorageDomain;

public class LoadStorageDomainNamesActionHandler implements
        ActionHandler<LoadStorageDomainNames, LoadStorageDomainNamesResult> {
    
	private static final String className = LoadStorageDomainNamesActionHandler.class.getSimpleName();
	private static final Logger logger = Logger.getLogger(LoadStorageDomainNamesActionHandler.class.getName());

	@Inject
	public LoadStorageDomainNamesActionHandler() {
	}
	
	@Override
	public LoadStorageDomainNamesResult execute(LoadStorageDomainNames action,
			ExecutionContext context) throws ActionException {
		
		logger.entering(className, "execute", action);
		
		RHEVServerInfo serverInfo = action.getServerInfo();

		try {
			Api rhevApi = RHEVConnectionManager.createConnection(serverInfo);
			
			// Names are kept in the order the API returns them, and duplicates are not removed.
			List<String> domainNames = new ArrayList<String>();
			List<StorageDomain> storageDomains = rhevApi.getStorageDomains().list();
			for (StorageDomain domain : storageDomains) {
			    domainNames.add(domain.getName());
			}
			
			return new LoadStorageDomainNamesResult(domainNames);

		} catch (Exception e) {
			e.printStackTrace();
			logger.throwing(className, "execute", e);            
			throw new ActionException("Unable to load storage domains for domain name validation.");
		}
	}

	@Override
	public void undo(LoadStorageDomainNames action,
			LoadStorageDomainNamesResult result, ExecutionContext context)
			throws ActionException {
	}

	@Override
	public Class<LoadStorageDomainNames> getActionType() {
		return LoadStorageDomainNames.class;
	}
}
