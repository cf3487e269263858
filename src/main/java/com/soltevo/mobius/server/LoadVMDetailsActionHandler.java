/*
 * Looks up one virtual machine or template through the oVirt SDK and returns its memory, CPU
 * count, name, id, 64-bit flag and total disk size in a VMDto. For a virtual machine it also
 * checks each disk against the storage domains holding it. verifySize keeps a per-request map of
 * running totals for this check. A domain without room for its total ends the request with an
 * ActionException, and connection, server and I/O failures are wrapped the same way.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.rhev.RHEVConnectionException;
import com.soltevo.mobius.server.rhev.RHEVConnectionManager;
import com.soltevo.mobius.shared.action.LoadVMDetailsAction;
import com.soltevo.mobius.shared.action.LoadVMDetailsActionResult;
import com.soltevo.mobius.shared.data.VMDto;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.apache.http.client.ClientProtocolException;
import org.ovirt.engine.sdk.Api;
import org.ovirt.engine.sdk.decorators.Template;
import org.ovirt.engine.sdk.decorators.TemplateDisk;
import org.ovirt.engine.sdk.decorators.VM;
import org.ovirt.engine.sdk.decorators.VMDisk;
import org.ovirt.engine.sdk.entities.CpuTopology;
import org.ovirt.engine.sdk.entities.StorageDomain;
import org.ovirt.engine.sdk.entities.StorageDomains;
import org.ovirt.engine.sdk.exceptions.ServerException;

public class LoadVMDetailsActionHandler implements
        ActionHandler<LoadVMDetailsAction, LoadVMDetailsActionResult> {

    private static final String className = LoadVMDetailsActionHandler.class
            .getSimpleName();

    private static final Logger logger = Logger.getLogger(LoadVMDetailsActionHandler.class
            .getName());

    @Inject
    public LoadVMDetailsActionHandler() {
    }

    @Override
    public LoadVMDetailsActionResult execute(LoadVMDetailsAction action,
            ExecutionContext context) throws ActionException {

        logger.entering(className, "execute", action);

        try {

            // set up basics
            Api rhevApi = RHEVConnectionManager.createConnection(action.getServerInfo());
            // A malformed id makes UUID.fromString throw IllegalArgumentException, which is not
            // among the caught types and so leaves execute unwrapped.
            UUID vmUUID = UUID.fromString(action.getVMId());

            VMDto vmDto = new VMDto();

            // Maps a storage domain id to the bytes counted against it so far in this request;
            // verifySize reads and updates it.
            Map<String, Long> domainSizes = new HashMap<>();

            // get VM's details
            if (!action.isTemplate()) {

                VM vm = rhevApi.getVMs().get(vmUUID);

                vmDto.setMemory(vm.getMemory());
                vmDto.setCpus(this.getCpus(vm.getCpu().getTopology()));
                vmDto.setName(vm.getName());
                vmDto.setId(vm.getId());
                // Any state other than "down", including a null state, counts as powered on.
                vmDto.setPoweredOn(!"down".equals(vm.getStatus().getState()));
                vmDto.set64Bit(is64Bit(vm.getOs().getType()));

                long vmSize = 0;
                for (VMDisk disk : vm.getDisks().list()) {

                    // A disk with no reported actual size adds nothing to the total and is checked
                    // with a need of zero.
                    if (disk.getActualSize() != null) {
                        vmSize += disk.getActualSize();
                    }

                    // verify that each storage domain has enough space
                    verifySize(rhevApi, domainSizes, disk.getStorageDomains(),
                            disk.getActualSize() != null ? disk.getActualSize() : 0L);
                }

                vmDto.setSize(vmSize);
            } else {

                // Templates get no power state and no free-space check; only their disk sizes are
                // summed.
                Template template = rhevApi.getTemplates().get(vmUUID);

                vmDto.setMemory(template.getMemory());
                vmDto.setCpus(this.getCpus(template.getCpu().getTopology()));
                vmDto.setName(template.getName());
                vmDto.setId(template.getId());
                vmDto.set64Bit(is64Bit(template.getOs().getType()));

                long vmSize = 0;
                for (TemplateDisk disk : template.getDisks().list()) {

                    if (disk.getActualSize() != null) {
                        vmSize += disk.getActualSize();
                    }
                }

                vmDto.setSize(vmSize);
            }

            LoadVMDetailsActionResult result = new LoadVMDetailsActionResult(vmDto);

            logger.exiting(className, "execute", result);

            return result;

        } catch (RHEVConnectionException | ServerException | IOException e) {

            e.printStackTrace();
            logger.throwing(className, "execute", e);
            throw new ActionException(e);
        }
    }

    /**
     * For each domain the disk lives on, adds sizeNeeded to that domain's running total and
     * compares it with the domain's available space, fetched fresh from the engine by id. For
     * example, disks of 3 and 4 units on one domain with 6 available pass at 3 and fail at 7. The
     * ActionException thrown here is not one execute catches, so it reaches the caller with its
     * message intact.
     */
    private void verifySize(Api rhevApi, Map<String, Long> domainSizes,
            StorageDomains storageDomains, long sizeNeeded) throws ClientProtocolException,
            ServerException, IOException, ActionException {

        // verify that each storage domain has enough space
        for (StorageDomain storageDomain : storageDomains.getStorageDomains()) {

            Long totalNeededSize = domainSizes.get(storageDomain.getId());

            if (totalNeededSize == null) {

                totalNeededSize = 0L;
            }

            totalNeededSize += sizeNeeded;

            storageDomain = rhevApi.getStorageDomains().get(
                    UUID.fromString(storageDomain.getId()));

            if (storageDomain.getAvailable() < totalNeededSize.longValue()) {

                throw new ActionException(
                        "MVSCFE1: There is not enough space on the source storage domain "
                                + storageDomain.getName()
                                + " to create the template needed for copying the virtual machine to the destination storage domain.");
            }

            // The total is stored only after the check passes.
            domainSizes.put(storageDomain.getId(), totalNeededSize);
        }

    }

    /**
     * True only for a non-null OS type containing "x64"; null gives false.
     */
    private boolean is64Bit(String osType) {

        return osType != null && osType.contains("x64");
    }

    /**
     * Counts cores times sockets, so 2 cores on 4 sockets gives 8; threads per core are not
     * included.
     */
    private int getCpus(CpuTopology topology) {

        return topology.getCores() * topology.getSockets();
    }

    @Override
    public void undo(LoadVMDetailsAction action, LoadVMDetailsActionResult result,
            ExecutionContext context) throws ActionException {
    }

    public Class<LoadVMDetailsAction> getActionType() {

        return LoadVMDetailsAction.class;
    }

}
