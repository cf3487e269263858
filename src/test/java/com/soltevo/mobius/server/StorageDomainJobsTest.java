/*
 * Drives the storage domain jobs through the dispatch and checks both sides afterwards: the volume
 * and export on the simulated NetApp device, and the domain as RHEV-M reports it through a new SDK
 * connection. createDomain builds the model the provisioning wizard would send, runs the create
 * job and looks the new domain up by name. The resize, destroy, detached and offline tests each
 * start from such a domain. Each test uses its own domain name, since devices keep their state for
 * the whole run.
 */
package com.soltevo.mobius.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.server.rhev.RHEVConnectionManager;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.UserPreferences;
import com.soltevo.mobius.shared.action.CreateStorageDomainAction;
import com.soltevo.mobius.shared.action.DestroyStorageDomainAction;
import com.soltevo.mobius.shared.action.LoadDestroyStorageDomainAction;
import com.soltevo.mobius.shared.action.LoadDestroyStorageDomainActionResult;
import com.soltevo.mobius.shared.action.LoadResizeStorageDomainAction;
import com.soltevo.mobius.shared.action.LoadResizeStorageDomainActionResult;
import com.soltevo.mobius.shared.action.ResizeStorageDomainAction;
import com.soltevo.mobius.shared.action.SaveUserPreferencesAction;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.offtap.data.NtapController;

import java.util.UUID;

import netapp.manage.NaAPIFailedException;

import org.junit.Test;
import org.ovirt.engine.sdk.Api;
import org.ovirt.engine.sdk.decorators.DataCenterStorageDomain;
import org.ovirt.engine.sdk.decorators.StorageDomain;
import org.ovirt.engine.sdk.entities.Action;

/**
 * The storage domain jobs: create on a data vserver and on a 7-mode filer, resize, destroy.
 */
public class StorageDomainJobsTest extends ClusterJobTestBase {

	@Test
	public void createStorageDomainOnAVserver() throws Exception {
		// The request is for the default thick 10 GB volume, checked below as the volume's total
		// size.
		StorageDomain domain = createDomain(cluster1, svm1, "n1_aggr1", "created");
		NtapController device = device(svm1);
		assertEquals(ByteConverter.fromGB(10), device.getVolumes().get("created").getSizeTotal());
		// The volume and its export both take the domain name; on a vserver the export path is
		// that name under the root.
		assertEquals("created", device.getExports().get("/created").getVolumeName());
		// mounted through the data LIF on the home node of n1_aggr1
		assertEquals("127.0.0.31", domain.getStorage().getAddress());
		assertEquals("/created", domain.getStorage().getPath());
		// The domain must be attached to the Default data center and active, not only created.
		assertEquals("active", dataCenterState(domain));
	}

	@Test
	public void createStorageDomainOnA7ModeFiler() throws Exception {
		// No vserver is passed for the 7-mode filer, so the aggregate and the export belong to the
		// filer itself.
		ProvisioningController filer1 = addController("127.0.0.10", "root", "secret");
		StorageDomain domain = createDomain(filer1, null, "aggr1", "filer");
		// On the filer the export is a storagedomain directory inside /vol/filer, not the volume
		// root as on the vserver.
		assertEquals("filer", device(filer1).getExports().get("/vol/filer/storagedomain").getVolumeName());
		assertEquals("/vol/filer/storagedomain", domain.getStorage().getPath());
		assertEquals("active", dataCenterState(domain));
	}

	@Test
	public void createStorageDomainRejectsAnInvalidNameBeforeWork() throws Exception {
		try {
			// The name starts with a digit, which the validation message rules out.
			execute(new CreateStorageDomainAction(model(cluster1, svm1, "n1_aggr1", "2nd-domain"), serverInfo));
			fail();
		} catch (ActionException e) {
			assertEquals(Messages.getString(MessageKey.errorsWhileValidating)
					+ "\nThe name must start with a letter and contain only letters, digits and underscores.",
					e.getMessage());
		}
		// The volume does not exist, so validation fails before any work is done on the device.
		assertFalse(device(svm1).getVolumes().containsKey("2nd-domain"));
	}

	@Test
	public void resizeStorageDomainResizesTheVolume() throws Exception {
		String id = createDomain(cluster1, svm1, "n1_aggr1", "resized").getId();
		// The load gives the resize bounds: a 2 GB minimum and a maximum above 20 GB, so 20 GB is
		// a valid target for the 10 GB volume.
		LoadResizeStorageDomainActionResult load = execute(new LoadResizeStorageDomainAction(serverInfo, id));
		assertEquals("resized", load.getVolume().getName());
		assertEquals(ByteConverter.fromGB(2), load.getMinSize());
		assertTrue(load.getMaxSize() > ByteConverter.fromGB(20));
		execute(new ResizeStorageDomainAction(serverInfo, id, ByteConverter.fromGB(20)));
		assertEquals(ByteConverter.fromGB(20), device(svm1).getVolumes().get("resized").getSizeTotal());
		try {
			// An id that no domain has must fail with ActionException.
			execute(new ResizeStorageDomainAction(serverInfo, "00000000-dead-4000-8000-000000000000",
					ByteConverter.fromGB(20)));
			fail();
		} catch (ActionException unknownDomain) {
		}
	}

	@Test
	public void destroyStorageDomainRemovesTheDomainAndTheVolume() throws Exception {
		String id = createDomain(cluster1, svm1, "n1_aggr1", "destroyed").getId();
		LoadDestroyStorageDomainActionResult load = execute(new LoadDestroyStorageDomainAction(serverInfo, id));
		assertEquals("destroyed", load.getStorageDomain().getName());
		// A null problem means the dialog data loaded fully, and no VM uses the new domain.
		assertNull(load.getProblemLoading());
		assertTrue(load.getVms().isEmpty());
		execute(new DestroyStorageDomainAction(serverInfo, id));
		// Read through a new connection, so the answer comes from RHEV-M itself.
		assertNull(rhev().getStorageDomains().get("destroyed"));
		assertFalse(device(svm1).getVolumes().containsKey("destroyed"));
	}

	/**
	 * A domain detached from its data center in RHEV-M.
	 */
	@Test
	public void destroyStorageDomainRemovesADetachedDomain() throws Exception {
		String id = createDomain(cluster1, svm1, "n1_aggr1", "detached").getId();
		// The data center's domain collection is keyed by UUID, while the top-level collection is
		// looked up by name.
		DataCenterStorageDomain attached = rhev().getDataCenters().get("Default").getStorageDomains()
				.get(UUID.fromString(id));
		// An active domain cannot be detached, so it is deactivated first; delete on the data
		// center's attachment then detaches it.
		attached.deactivate(new Action());
		attached.delete();
		execute(new DestroyStorageDomainAction(serverInfo, id));
		assertNull(rhev().getStorageDomains().get("detached"));
		assertFalse(device(svm1).getVolumes().containsKey("detached"));
	}

	@Test
	public void destroyStorageDomainOnlyOfflinesTheVolumeWhenPreferred() throws Exception {
		String id = createDomain(cluster1, svm1, "n1_aggr1", "offlined").getId();
		// Saves preferences under which the destroy job keeps the volume; the finally block
		// restores the defaults even if the destroy fails, so later tests see default preferences.
		execute(new SaveUserPreferencesAction(new UserPreferences(false, false, false, "", "", "", "", false, false,
				true, UserPreferences.DEFAULT_VOL_SNAP_RESERVE)));
		try {
			execute(new DestroyStorageDomainAction(serverInfo, id));
		} finally {
			execute(new SaveUserPreferencesAction(new UserPreferences()));
		}
		assertNull(rhev().getStorageDomains().get("offlined"));
		// The volume stays on the device but is offline, so the file check below must fail with
		// NaAPIFailedException.
		assertTrue(device(svm1).getVolumes().containsKey("offlined"));
		try {
			// fileExists goes through the controller manager to the device, outside the jobs.
			injector.getInstance(ControllerManagerInstance.class).getControllerManager()
					.fileExists(svm1.getId(), "/vol/offlined/x");
			fail();
		} catch (NaAPIFailedException offline) {
		}
	}

	/**
	 * The model as the provisioning wizard sends it: controller, vserver and aggregate chosen, the
	 * first data center and its first host, the default thick 10 GB data domain.
	 */
	private static DomainProvisioningModel model(ProvisioningController controller, ProvisioningController vController,
			String aggregate, String name) throws Exception {
		DomainProvisioningModel model = new DomainProvisioningModel();
		model.setController(controller);
		model.setVController(vController);
		// The aggregate is taken from whichever controller the model reports as active, so
		// controller and vserver must be set first.
		model.setAggregate(model.getActiveController().getAggregates().get(aggregate));
		// Loads the data center from RHEV-M afresh for each model.
		DataCenterDto dataCenter = loadDataCenter();
		model.setDataCenter(dataCenter);
		model.setHost(dataCenter.getHosts().get(0));
		model.setDomainName(name);
		return model;
	}

	private static StorageDomain createDomain(ProvisioningController controller, ProvisioningController vController,
			String aggregate, String name) throws Exception {
		// The job reports the datastore name, which must equal the requested name before the
		// domain is looked up by it.
		assertEquals(name, execute(new CreateStorageDomainAction(model(controller, vController, aggregate, name),
				serverInfo)).getDatastoreName());
		return rhev().getStorageDomains().get(name);
	}

	private static String dataCenterState(StorageDomain domain) throws Exception {
		// The state comes from the domain's attachment under the Default data center, not from the
		// top-level domain.
		return rhev().getDataCenters().get("Default").getStorageDomains().get(UUID.fromString(domain.getId()))
				.getStatus().getState();
	}

	private static Api rhev() throws Exception {
		// Opens a new SDK connection with the test session on each call.
		return RHEVConnectionManager.createConnection(serverInfo);
	}
}
