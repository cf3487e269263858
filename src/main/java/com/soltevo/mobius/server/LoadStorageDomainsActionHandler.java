/*
 * Answers a request for the storage domains that sit on NtapController exports, either for one
 * data center or for all of them. execute opens an engine connection through the oVirt SDK and
 * converts every listed domain to a DTO, keyed by its storage address joined to its path. It then
 * builds the same kind of key from each controller interface address and each export path, and
 * keeps the DTOs whose keys match, stamping each with that controller's id. Connection, server and
 * I/O failures reach the dispatch caller as an ActionException.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.domain.StorageDomainUtil;
import com.soltevo.mobius.server.rhev.RHEVConnectionException;
import com.soltevo.mobius.server.rhev.RHEVConnectionManager;
import com.soltevo.mobius.server.util.DtoUtils;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.LoadStorageDomainsAction;
import com.soltevo.mobius.shared.action.LoadStorageDomainsActionResult;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.StorageDomainDto;
import com.soltevo.offtap.data.NtapController;
import com.soltevo.offtap.data.NtapExport;
import com.soltevo.offtap.data.NtapInterface;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.ovirt.engine.sdk.Api;
import org.ovirt.engine.sdk.entities.StorageDomain;
import org.ovirt.engine.sdk.exceptions.ServerException;

public class LoadStorageDomainsActionHandler implements
        ActionHandler<LoadStorageDomainsAction, LoadStorageDomainsActionResult> {

    /**
     * Passed as the source class in the logger's entering, exiting and throwing records.
     */
    private static final String className = LoadStorageDomainsActionHandler.class
            .getSimpleName();

    private static final Logger logger = Logger
            .getLogger(LoadStorageDomainsActionHandler.class.getName());

    @Inject
    public LoadStorageDomainsActionHandler() {
    }

    @Override
    public LoadStorageDomainsActionResult execute(LoadStorageDomainsAction action,
            ExecutionContext context) throws ActionException {

        logger.entering(className, "execute", action);

        RHEVServerInfo serverInfo = action.getServerInfo();
        DataCenterDto dataCenterDto = action.getDataCenter();

        // set up basics
        Api rhevApi;

        try {

            rhevApi = RHEVConnectionManager.createConnection(serverInfo);

            List<? extends StorageDomain> storageDomains;
            // A null data center means no filter, so every domain the engine reports is listed.
            // Otherwise the search expression names the data center, and the SDK's list(query,
            // caseSensitive, max) form caps the answer at 10000 domains.
            if (dataCenterDto != null) {

                storageDomains = rhevApi.getStorageDomains().list(
                        "datacenter = " + dataCenterDto.getName(), true, 10000);

            } else {

                storageDomains = rhevApi.getStorageDomains().list();
            }

            // Keys join address and path with no separator, so address "host1" with path "/vol/a"
            // gives "host1/vol/a". If two domains share a key, the later one replaces the earlier.
            Map<String, StorageDomainDto> allStorageDomainsMap = new HashMap<String, StorageDomainDto>();
            List<StorageDomainDto> ntapStorageDomainsList = new LinkedList<StorageDomainDto>();

            // populate storage domains lookup map keyed by address + path
            for (StorageDomain storageDomain : storageDomains) {

                StorageDomainDto storageDomainDto = DtoUtils
                        .getStorageDomainDto(storageDomain);

                allStorageDomainsMap.put(storageDomain.getStorage().getAddress()
                        + storageDomain.getStorage().getPath(), storageDomainDto);
            }

            // Determine which storage domains are backed by NetApp exports.

            List<NtapController> controllersToCheck = null;

            // With no controller in the action, every controller that StorageDomainUtil reports as
            // having volumes is checked; otherwise only the given one, in a single-element list.
            if (action.getController() == null) {

                controllersToCheck = StorageDomainUtil.getControllersWithVolumes();
            } else {

                controllersToCheck = Arrays.asList(action.getController());
            }

            for (NtapController controller : controllersToCheck) {

                for (NtapExport export : controller.getExports().values()) {

                    // combine each interface address with the export path to find matching storage domains
                    for (NtapInterface storageInterface : controller.getInterfaces()
                            .values()) {

                        // is this uniquely-identifiable storage domain in the check
                        // list?
                        String uniqueness = storageInterface.getIpAddress()
                                + export.getExportPathname();

                        if (allStorageDomainsMap.containsKey(uniqueness)) {

                            StorageDomainDto dto = allStorageDomainsMap.get(uniqueness);
                            // This mutates the DTO held in the map, so a later match on the same
                            // key from another controller adds the same object again and
                            // overwrites this id.
                            dto.setControllerId(controller.getId());
                            ntapStorageDomainsList.add(dto);
                        }
                    }
                }
            }

            // Domains with no matching export are left out, and an empty list is returned when
            // nothing matches.
            LoadStorageDomainsActionResult result = new LoadStorageDomainsActionResult(
                    ntapStorageDomainsList);

            logger.exiting(className, "execute", result);

            return result;

        } catch (RHEVConnectionException | ServerException | IOException e) {

            // Only these three exception types are wrapped; runtime exceptions from the SDK or the
            // DTO conversion leave execute unwrapped.
            ActionException actionExc = new ActionException(e);
            logger.throwing(className, "execute", actionExc);
            throw actionExc;
        }
    }

    @Override
    public void undo(LoadStorageDomainsAction action,
            LoadStorageDomainsActionResult result, ExecutionContext context)
            throws ActionException {
    }

    public Class<LoadStorageDomainsAction> getActionType() {

        return LoadStorageDomainsAction.class;
    }

}
