/*
 * Runs the controller-page jobs through the dispatch against simulated controllers. It checks both
 * the in-memory state in ControllerManagerInstance and the configurations written to
 * controllers.dat. The @Before step deletes every discovered controller, so each test starts
 * empty, and addController, execute and newDispatch come from JobTestBase. The simulated addresses
 * have fixed roles in these tests: .10 reaches filer1 with vfiler1 and .11 is filer1's second
 * address. .12 is refused as the wrong type, .20 with admin reaches cluster1 with svm1, .21 is
 * refused as a node address and .99 reaches nothing.
 */
package com.soltevo.mobius.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.server.persistence.ControllerConfiguration;
import com.soltevo.mobius.server.persistence.ControllerConfigurationDAOSerializedFile;
import com.soltevo.mobius.shared.ConnectionInfoDto;
import com.soltevo.mobius.shared.UsageControls;
import com.soltevo.mobius.shared.action.ConfirmCredentialsAction;
import com.soltevo.mobius.shared.action.DeleteControllerAction;
import com.soltevo.mobius.shared.action.DeleteControllerActionResult;
import com.soltevo.mobius.shared.action.EditControllerAction;
import com.soltevo.mobius.shared.action.LoadControllersAction;
import com.soltevo.mobius.shared.action.RefreshControllerAction;
import com.soltevo.mobius.shared.action.UpdateResourcesAction;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.offtap.ControllerManager;
import com.soltevo.offtap.NtapVolumeSpec;
import com.soltevo.offtap.data.NtapConnectionInfo;
import com.soltevo.offtap.data.NtapFiler;
import com.soltevo.offtap.data.NtapInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The controller jobs of the controller page, through the dispatch. Each test starts without
 * controllers.
 */
public class ControllerJobsTest extends JobTestBase {

	private ControllerManagerInstance cmi;

	@Before
	public void removeControllers() {
		cmi = injector.getInstance(ControllerManagerInstance.class);
		// The ids are copied into their own set, so the argument does not depend on the map's key
		// view while controllers are removed.
		cmi.deleteControllers(new HashSet<String>(cmi.getDiscoveredControllers().keySet()));
	}

	@Test
	public void addControllerConnectsToTheSimulatedFiler() throws Exception {
		ProvisioningController controller = addController("127.0.0.10", "root", "secret");
		assertEquals("filer1", controller.getName());
		assertTrue(controller.getVControllers().size() > 0);
		// stored() rereads controllers.dat, so this proves the add was persisted and not just held
		// in memory.
		assertEquals("127.0.0.10", stored().get(0).getAddress());
	}

	@Test
	public void addControllerRejectsAWrongPassword() throws Exception {
		assertAddFails("127.0.0.20", "admin", "wrong", MessageKey.invalidControllerCredentials);
	}

	@Test
	public void addControllerRejectsAnAddressOfAKnownController() throws Exception {
		addController("127.0.0.10", "root", "secret");
		assertAddFails("127.0.0.10", "root", "secret", MessageKey.controllerAlreadyPresent);
		// .11 is another address of filer1, so it is refused as a known controller too, and the
		// file keeps a single entry.
		assertAddFails("127.0.0.11", "root", "secret", MessageKey.controllerAlreadyPresent);
		assertEquals(1, stored().size());
	}

	@Test
	public void addControllerRejectsVFilersNodeLifsAndUnknownAddresses() throws Exception {
		assertAddFails("127.0.0.12", "root", "secret", MessageKey.invalidControllerType);
		assertAddFails("127.0.0.21", "admin", "secret", MessageKey.invalidClusterConnectLIF);
		assertAddFails("127.0.0.99", "root", "secret", MessageKey.errorWhileAddingController);
		// A failed add must leave nothing behind, neither in memory nor on disk.
		assertTrue(cmi.getDiscoveredControllers().isEmpty());
		assertTrue(stored().isEmpty());
	}

	@Test
	public void loadControllersListsTheAddedControllers() throws Exception {
		String id = addController("127.0.0.10", "root", "secret").getId();
		// Lists once from what is held and once with refresh requested; both must give the same
		// single verified controller with vfiler1.
		for (boolean refresh : new boolean[] { false, true }) {
			List<ProvisioningController> list = execute(new LoadControllersAction(refresh)).getControllerList();
			assertEquals(1, list.size());
			assertEquals(id, list.get(0).getId());
			assertTrue(list.get(0).isVerified());
			assertEquals("vfiler1", list.get(0).getVControllers().values().iterator().next().getName());
		}
	}

	@Test
	public void loadControllersDiscoversTheStoredControllersAtStart() throws Exception {
		String id = addController("127.0.0.20", "admin", "secret").getId();
		addController("127.0.0.10", "root", "secret");
		// Lists through a second dispatch from newDispatch rather than the one that added them;
		// both stored controllers must come back.
		List<ProvisioningController> list = newDispatch().execute(new LoadControllersAction()).getControllerList();
		assertEquals(2, list.size());
		// The listing order is not relied on, so the cluster is taken from whichever position
		// holds its id.
		ProvisioningController cluster = id.equals(list.get(0).getId()) ? list.get(0) : list.get(1);
		assertEquals(id, cluster.getId());
		assertTrue(cluster.isVerified());
		assertEquals("svm1", cluster.getVControllers().values().iterator().next().getName());
	}

	@Test
	public void editControllerReconnectsThroughTheNewAddress() throws Exception {
		String id = addController("127.0.0.10", "root", "secret").getId();
		// .11 belongs to the same filer, so the edit reconnects and keeps the id. The file must
		// then hold one entry, with the new address and the old id.
		ProvisioningController edited = execute(new EditControllerAction(
				new ConnectionInfoDto("filer1", "127.0.0.11", 443, "root", "secret", true), id)).getController();
		assertEquals(id, edited.getId());
		assertEquals("127.0.0.11", edited.getModel().getConnectIpAddress());
		assertEquals(1, stored().size());
		assertEquals("127.0.0.11", stored().get(0).getAddress());
		assertEquals(id, stored().get(0).getId());
	}

	/**
	 * The new address reaches another controller, so the edit fails: the edited one stays as it was.
	 */
	@Test
	public void editControllerKeepsTheControllerWhenTheNewOneFails() throws Exception {
		String id = addController("127.0.0.10", "root", "secret").getId();
		try {
			execute(new EditControllerAction(
					new ConnectionInfoDto("filer1", "127.0.0.20", 443, "admin", "secret", true), id));
			fail();
		} catch (ActionException e) {
		}
		// After the failed edit the controller is still verified at its old address in memory.
		assertTrue(cmi.getController(id).isVerified());
		assertEquals("127.0.0.10", cmi.getController(id).getModel().getConnectIpAddress());
		// Gathers every stored address under this id, so a leftover entry for .20 or a duplicate
		// of .10 would show up as an extra list item.
		List<String> addresses = new ArrayList<String>();
		for (ControllerConfiguration config : stored()) {
			if (id.equals(config.getId())) {
				addresses.add(config.getAddress());
			}
		}
		assertEquals(Collections.singletonList("127.0.0.10"), addresses);
	}

	@Test
	public void deleteControllerRemovesKnownAndUnknownIds() throws Exception {
		ProvisioningController controller = addController("127.0.0.10", "root", "secret");
		// A filer built only in the test, with an id the server never saw.
		NtapFiler unknown = new NtapFiler(new NtapConnectionInfo());
		unknown.setId("no-such-controller");
		DeleteControllerActionResult result = execute(new DeleteControllerAction(new HashSet<ProvisioningController>(
				Arrays.asList(controller, new ProvisioningController(unknown)))));
		// Both ids land in successes and failures stays empty, so an unknown id counts as already
		// deleted.
		assertEquals(new HashSet<String>(Arrays.asList(controller.getId(), unknown.getId())), result.getSuccesses());
		assertTrue(result.getFailures().isEmpty());
		assertNull(cmi.getController(controller.getId()));
		// The controller must be gone from the registry and also from the ControllerManager it
		// hands out.
		assertNull(cmi.getControllerManager().getController(controller.getId()));
		assertTrue(stored().isEmpty());
	}

	@Test
	public void deleteControllerRemovesAVFilerFromItsFiler() throws Exception {
		ProvisioningController filer = addController("127.0.0.10", "root", "secret");
		ProvisioningController vfiler = filer.getVControllers().values().iterator().next();
		// Deleting only the vFiler must succeed and detach it from its filer, which stays
		// registered.
		assertTrue(execute(new DeleteControllerAction(Collections.singleton(vfiler))).getFailures().isEmpty());
		assertNull(cmi.getController(vfiler.getId()));
		assertFalse(cmi.getController(filer.getId()).getVControllers().containsKey(vfiler.getId()));
	}

	@Test
	public void refreshControllerRereadsTheDevice() throws Exception {
		ProvisioningController controller = addController("127.0.0.10", "root", "secret");
		// another connection creates a volume the program's manager has not seen yet
		ControllerManager other = injector.getInstance(ControllerManager.class);
		NtapConnectionInfo info = new NtapConnectionInfo();
		info.setConnectIpAddress("127.0.0.10");
		info.setConnectUserName("root");
		info.setConnectPassword("secret");
		info.setConnectSSL(true);
		other.createVolume(other.addConnection(info).getId(),
				new NtapVolumeSpec.Builder("refresh_vol", "aggr1", 1024).build());
		// Before the refresh the held model does not show the volume, so the later check proves
		// the refresh is what reads it.
		assertFalse(cmi.getController(controller.getId()).getModel().getVolumes().containsKey("refresh_vol"));
		execute(new RefreshControllerAction(controller));
		assertTrue(cmi.getController(controller.getId()).getModel().getVolumes().containsKey("refresh_vol"));

		// Changes the password in the DTO's model in place, so the next refresh logs in with it
		// and the device refuses.
		controller.getModel().setConnectPassword("changed");
		try {
			execute(new RefreshControllerAction(controller));
			fail();
		} catch (ActionException e) {
			assertTrue(e.getMessage().contains("Authorization failed"));
		}
	}

	@Test
	public void updateResourcesPersistsTheUsables() throws Exception {
		String id = addController("127.0.0.10", "root", "secret").getId();
		// Marks interface .10 and aggregate aggr1 usable with no volumes; the final true shows up
		// later as isLocked.
		execute(new UpdateResourcesAction(id, Collections.singleton("127.0.0.10"),
				new HashSet<String>(), Collections.singleton("aggr1"), true));
		// The usables appear at once on the filer's vController in memory.
		assertEquals(Collections.singleton("aggr1"), cmi.getController(id).getVControllers().values().iterator()
				.next().getUsables().getUsableAggregateNames());

		// A fresh dispatch then lists them again, so the values must have been kept beyond this
		// dispatch.
		UsageControls usables = newDispatch().execute(new LoadControllersAction()).getControllerList().get(0)
				.getUsables();
		assertEquals(Collections.singleton("127.0.0.10"), usables.getUsableInterfaceNames());
		assertEquals(Collections.singleton("aggr1"), usables.getUsableAggregateNames());
		assertTrue(usables.getUsableVolumeNames().isEmpty());
		assertTrue(usables.isLocked());
	}

	/**
	 * The resources dialog offers the listed controller's interfaces without alias interfaces; its model keeps them.
	 */
	@Test
	public void manageResourcesOffersInterfacesWithoutAliasesAndTheModelKeepsThem() throws Exception {
		addController("127.0.0.10", "root", "secret");
		ProvisioningController controller = execute(new LoadControllersAction()).getControllerList().get(0);
		Map<String, NtapInterface> interfaces = controller.getModel().getInterfaces();
		// A name with an alias suffix is put into the listed model's map afterwards.
		// getAllInterfaces must still give only the two real addresses, while the map itself keeps
		// the added entry.
		interfaces.put("e0a:1", new NtapInterface());
		assertEquals(new HashSet<String>(Arrays.asList("127.0.0.10", "127.0.0.11")),
				controller.getAllInterfaces().keySet());
		assertTrue(interfaces.containsKey("e0a:1"));
	}

	@Test
	public void confirmCredentialsComparesWithTheStoredLogin() throws Exception {
		String id = addController("127.0.0.10", "root", "secret").getId();
		// The right login passes without an exception; a wrong password fails with the same
		// message as a refused add.
		execute(new ConfirmCredentialsAction(id, "root", "secret"));
		try {
			execute(new ConfirmCredentialsAction(id, "root", "wrong"));
			fail();
		} catch (ActionException e) {
			assertEquals(Messages.getString(MessageKey.invalidControllerCredentials), e.getMessage());
		}
	}

	/**
	 * Expects the add to throw an ActionException whose message is the localized text of key; if
	 * the add succeeds instead, fail(address) names the address.
	 */
	private static void assertAddFails(String address, String user, String password, MessageKey key)
			throws Exception {
		try {
			addController(address, user, password);
			fail(address);
		} catch (ActionException e) {
			assertEquals(Messages.getString(key), e.getMessage());
		}
	}

	/**
	 * @return the configurations in the stored controllers.dat
	 */
	private static List<ControllerConfiguration> stored() {
		// Each call builds its own DAO over the file, so the result reflects what is on disk at
		// that moment.
		ControllerConfigurationDAOSerializedFile file = new ControllerConfigurationDAOSerializedFile("controllers.dat");
		file.initialize();
		// Copied into a list so callers can index it, as with get(0).
		return new ArrayList<ControllerConfiguration>(file.load());
	}
}
