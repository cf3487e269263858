/*
 * Collects what a client needs before destroying a storage domain: the domain as a DTO, the VMs
 * stored on it, and an optional message explaining a problem. It connects to the RHEV server,
 * parses the domain id as a UUID, fetches the domain, checks whether a backing volume can be
 * found, and lists the domain's VMs by a storage-name search. At most one message is returned, and
 * a missing volume takes precedence over delete-protected VMs. Lookup and connection failures
 * become an ActionException.
 */
package com.soltevo.mobius.server;

import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.domain.StorageDomainUtil;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.server.rhev.RHEVConnectionException;
import com.soltevo.mobius.server.rhev.RHEVConnectionManager;
import com.soltevo.mobius.server.util.DtoUtils;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.LoadDestroyStorageDomainAction;
import com.soltevo.mobius.shared.action.LoadDestroyStorageDomainActionResult;
import com.soltevo.mobius.shared.data.StorageDomainVMDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.ovirt.engine.sdk.Api;
import org.ovirt.engine.sdk.decorators.StorageDomain;
import org.ovirt.engine.sdk.decorators.VM;
import org.ovirt.engine.sdk.exceptions.ServerException;

public class LoadDestroyStorageDomainActionHandler implements ActionHandler<LoadDestroyStorageDomainAction, LoadDestroyStorageDomainActionResult> {
	
	private static final String className = LoadDestroyStorageDomainActionHandler.class.getSimpleName();
	private static final Logger logger = Logger.getLogger(LoadDestroyStorageDomainActionHandler.class.getName());

	@Override
	public LoadDestroyStorageDomainActionResult execute(
			LoadDestroyStorageDomainAction action, ExecutionContext context)
			throws ActionException {
		
		logger.entering(className, "execute", action);
    	
    	RHEVServerInfo serverInfo = action.getServerInfo();
	
    	try {
    		Api rhevApi = RHEVConnectionManager.createConnection(serverInfo);
    		
    		String domainId = action.getDomainId();
    		// A malformed domain id raises IllegalArgumentException, which is wrapped so the
    		// client gets an ActionException rather than a runtime error.
    		UUID uuid = null;
    		try {
    		    uuid = UUID.fromString(domainId);
    		} catch (IllegalArgumentException e) {
                ActionException ex = new ActionException(e);
                logger.throwing(className, "execute", ex);
                throw ex;
    		}
    		
    		StorageDomain domain = rhevApi.getStorageDomains().get(uuid);
    		if (domain == null) {
                ActionException e = new ActionException("Unable to find domain with id '" + domainId + "'");
                logger.throwing(className, "execute", e);
                throw e;
    		}
    		
    		StorageDomainUtil sdUtil = new StorageDomainUtil(serverInfo);
    		// The message stays null when no problem is found. A problem is reported through the
    		// result instead of failing the call, so the VM list still reaches the client.
    		String errString = null;
    		if (sdUtil.getVolumeForStorageDomainId(domainId) == null) {
    		    errString = Messages.getString(MessageKey.volumeInfoUnavailable);
    		}
    		
            Map<String, StorageDomainVMDto> vmMap = new HashMap<String, StorageDomainVMDto>();
			// VMs are found by searching on the domain's name, and the search is capped at
			// StorageDomainUtil.MAX_HOSTS_RETURNED results.
			List<VM> vmList = rhevApi.getVMs().list("storage.name=" + domain.getName(), false, StorageDomainUtil.MAX_HOSTS_RETURNED);
            for (VM vm : vmList) {
                // Only the first problem is kept. For example, when the volume lookup failed and a
                // VM is delete-protected, the volume message is returned.
                if (vm.getDeleteProtected() && errString == null) {
                    errString = Messages.getString(MessageKey.domainHasDeleteProtected);
                }
                
                StorageDomainVMDto dto = new StorageDomainVMDto();
                dto.setId(vm.getId());
                dto.setName(vm.getName());
                dto.setState(vm.getStatus().getState());
                
                // Keying by VM id means a VM returned twice appears only once in the result.
                vmMap.put(dto.getId(), dto);
            }
    		
			LoadDestroyStorageDomainActionResult result = new LoadDestroyStorageDomainActionResult(DtoUtils.getStorageDomainDto(domain), 
			                                                                new ArrayList<StorageDomainVMDto>(vmMap.values()), errString);
			logger.exiting(className, "execute", result);
			return result;
    		
    	} catch (RHEVConnectionException | ServerException | IOException e) {
			ActionException actionExc = new ActionException(e);
			logger.throwing(className, "execute", actionExc);

			throw actionExc;			
		}
	}

	@Override
	public void undo(LoadDestroyStorageDomainAction action,
			LoadDestroyStorageDomainActionResult result,
			ExecutionContext context) throws ActionException {
		
		// Nothing to undo

	}

	@Override
	public Class<LoadDestroyStorageDomainAction> getActionType() {
		return LoadDestroyStorageDomainAction.class;
	}
}
