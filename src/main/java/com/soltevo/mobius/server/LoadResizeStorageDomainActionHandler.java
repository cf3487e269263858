/*
 * Works out the size range a storage domain's backing volume may be resized to. StorageDomainUtil
 * maps the domain to its volume and controller, and the call fails if either cannot be found. The
 * controller's aggregates come from the controller manager. The maximum is taken from
 * VolumeMaximumManager and, for volumes that are not thin-provisioned, capped by what the
 * aggregate can hold. The minimum covers the used and snapshot space plus a ten percent margin,
 * but is never below 2 GB.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.server.domain.StorageDomainUtil;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.server.rhev.RHEVConnectionException;
import com.soltevo.mobius.shared.action.LoadResizeStorageDomainAction;
import com.soltevo.mobius.shared.action.LoadResizeStorageDomainActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.data.StorageDomainDto;
import com.soltevo.mobius.shared.volume.VolumeMaximum;
import com.soltevo.mobius.shared.volume.VolumeMaximumManager;
import com.soltevo.offtap.data.NtapAggregate;
import com.soltevo.offtap.data.NtapController;
import com.soltevo.offtap.data.NtapVolume;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Logger;

import org.ovirt.engine.sdk.exceptions.ServerException;

public class LoadResizeStorageDomainActionHandler implements ActionHandler<LoadResizeStorageDomainAction, LoadResizeStorageDomainActionResult> {

	private static final String className = LoadResizeStorageDomainActionHandler.class.getSimpleName();
	private static final Logger logger = Logger
			.getLogger(LoadResizeStorageDomainActionHandler.class.getName());
	private ControllerManagerInstance cmi;
	private VolumeMaximum volumeMaximum;
	
	@Inject
    public LoadResizeStorageDomainActionHandler(ControllerManagerInstance cmi, VolumeMaximum volumeMaximum) {
	    this.cmi = cmi;
	    this.volumeMaximum = volumeMaximum;
	}
	
	@Override
	public LoadResizeStorageDomainActionResult execute(LoadResizeStorageDomainAction action, ExecutionContext context)
			 throws ActionException {

		logger.entering(className, "execute", action);
		
		try {
		    String domainId = action.getDomainId();
		    StorageDomainUtil sdUtil = new StorageDomainUtil(action.getServerInfo());
		    StorageDomainUtil.VolumeInfo volumeInfo = sdUtil.getVolumeForStorageDomainId(domainId);
    		if (volumeInfo == null || volumeInfo.getVolume() == null || volumeInfo.getController() == null) {
    		    ActionException e = new ActionException(Messages.getString(MessageKey.volumeInfoUnavailable));
                logger.throwing(className, "execute", e);
                throw e;
    		}
    		
    		StorageDomainDto storageDomainDto = volumeInfo.getStorageDomainDto();

    		NtapController controller = volumeInfo.getController();
    		// The volume's controller id is looked up in the controller manager to get the
    		// ProvisioningController that holds the aggregate data.
    		ProvisioningController pController = cmi.getController(controller.getId());
    		NtapVolume volume = volumeInfo.getVolume();
    		
    		long maxSize = -1;
    		long minSize = -1;
    		
    		Map<String, NtapAggregate> aggregateMap = pController.getAggregates();
    		// The aggregate is found by the name the volume reports as its containing aggregate.
    		NtapAggregate aggr = aggregateMap.get(volume.getContainingAggregate());
    		VolumeMaximumManager volMaxManager = new VolumeMaximumManager(volumeMaximum);
    		maxSize = volMaxManager.getMaxDenseVolSize(pController, aggr);
    		// A volume that is not thin-provisioned can grow only into the aggregate's free space.
    		// With 100 GB free and a 50 GB volume, realMax is 150 GB, so a manager maximum of 200
    		// GB is lowered to 150 GB.
    		long realMax = aggr.getFreeSpace() + volume.getSizeTotal();
    		if (maxSize > realMax && !volume.isThinProvisioned())
    		    maxSize = realMax;
    		
    		// The needed space is scaled by the fraction not reserved for snapshots, then given a
    		// ten percent margin. With no reserve, 10 GB used plus 2 GB of snapshots gives a
    		// minimum of 13.2 GB.
    		double percentage = 1 - (volume.getSnapshotPercentReserved() / 100);
    		minSize = (long) (percentage * ((volume.getSizeUsed() + volume.getTotalSnapshotSpace()) * 1.1));
    		// Small volumes are held to a 2 GB floor. A computed 0.5 GB becomes 2 GB.
    		if (minSize < ByteConverter.fromGB(2))
    		    minSize = ByteConverter.fromGB(2);
    		
    		LoadResizeStorageDomainActionResult result = new LoadResizeStorageDomainActionResult(
    		                            storageDomainDto, volume, maxSize, minSize);
			
    		logger.exiting(className, "execute", result);
    		
    		return result;
    		
		} catch (RHEVConnectionException | ServerException | IOException e) {
			ActionException actionExc = new ActionException(e);
			logger.throwing(className, "execute", actionExc);

			throw actionExc;			
		}
	}

	@Override
	public void undo(LoadResizeStorageDomainAction action, LoadResizeStorageDomainActionResult result,
			ExecutionContext context) throws ActionException {
		
	
	}

	@Override
	public Class<LoadResizeStorageDomainAction> getActionType() {

		return LoadResizeStorageDomainAction.class;
	}
}
