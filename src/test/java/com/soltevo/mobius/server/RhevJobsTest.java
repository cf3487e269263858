/*
 * Runs the read-only RHEV-M jobs through the dispatch and checks what they return: the data center
 * with its clusters, hosts and NICs, the storage domain names and domains, VM and template
 * details, names already in use for clones, and the session heartbeat. The heartbeat test takes
 * its handler from the injector and calls it directly instead of going through the dispatch.
 */
package com.soltevo.mobius.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.LoadStorageDomainNames;
import com.soltevo.mobius.shared.action.LoadStorageDomainsAction;
import com.soltevo.mobius.shared.action.LoadVMDetailsAction;
import com.soltevo.mobius.shared.action.RestSessionHeartbeat;
import com.soltevo.mobius.shared.action.ValidateCloneNameAction;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.HostDto;
import com.soltevo.mobius.shared.data.StorageDomainDto;
import com.soltevo.mobius.shared.data.VMDto;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The jobs that read from RHEV-M for the wizards and dialogs, through the dispatch.
 */
public class RhevJobsTest extends ClusterJobTestBase {

	@Test
	public void loadDataCentersGivesTheNfsDataCenterWithItsHostsAndNics() throws Exception {
		DataCenterDto dataCenter = loadDataCenter();
		assertEquals("Default", dataCenter.getName());
		assertEquals("Default", dataCenter.getClusters().get(0).getName());
		// A TreeSet sorts the host strings, so the comparison does not depend on the order in
		// which RHEV-M returns the hosts.
		TreeSet<String> hosts = new TreeSet<String>();
		for (HostDto host : dataCenter.getHosts()) {
			// Only the first NIC of each host is checked, as address and netmask joined by a
			// slash.
			hosts.add(host.getName() + " " + host.getNics().get(0).getIpAddress() + "/" + host.getNics().get(0).getNetmask());
		}
		assertEquals("[host1 127.0.0.101/255.255.255.0, host2 127.0.0.102/255.255.255.0]", hosts.toString());
	}

	/**
	 * Two loads give equal copies, whose clusters, hosts and data center point back at each other.
	 */
	@Test
	public void loadDataCentersTwiceGivesEqualCopies() throws Exception {
		DataCenterDto first = loadDataCenter();
		DataCenterDto second = loadDataCenter();
		// Each load builds new objects, so these assertions test equality of values, not identity.
		assertEquals(first.getClusters().get(0), second.getClusters().get(0));
		assertEquals(first, second);
	}

	@Test
	public void loadStorageDomainNamesListsTheDomains() throws Exception {
		assertEquals(Arrays.asList("rhev_sd1"),
				execute(new LoadStorageDomainNames(serverInfo)).getStorageDomains());
	}

	@Test
	public void loadStorageDomainsMatchesTheDomainToItsVserver() throws Exception {
		// The job is given the data center and svm1's model; the one domain it returns must carry
		// svm1's id as its controller id.
		List<StorageDomainDto> domains = execute(new LoadStorageDomainsAction(serverInfo, loadDataCenter(),
				svm1.getModel())).getStorageDomains();
		assertEquals(1, domains.size());
		assertEquals(RHEV_SD1_ID, domains.get(0).getId());
		assertEquals(svm1.getId(), domains.get(0).getControllerId());
	}

	@Test
	public void loadVMDetailsReadsAVmAndATemplate() throws Exception {
		// The boolean selects a VM (false) or a template (true) for the given id.
		VMDto vm = execute(new LoadVMDetailsAction("22222222-2222-4222-8222-222222222222", false, serverInfo)).getVM();
		assertEquals("vm1", vm.getName());
		assertEquals(2, vm.getCpus());
		// 1L << 30 is 1,073,741,824 bytes, that is 1 GiB, for memory and for disk size.
		assertEquals(1L << 30, vm.getMemory());
		assertEquals(1L << 30, vm.getSize());
		assertTrue(vm.is64Bit());
		assertFalse(vm.getPoweredOn());
		VMDto template = execute(new LoadVMDetailsAction("55555555-5555-4555-8555-555555555555", true, serverInfo)).getVM();
		assertEquals("tmpl1", template.getName());
		assertEquals(1L << 30, template.getSize());
	}

	@Test
	public void validateCloneNameReportsTheNamesInUse() throws Exception {
		// vm$ID numbered 0 and 1 gives vm0 and vm1, and vm1 exists
		assertEquals(Arrays.asList("vm1"),
				execute(new ValidateCloneNameAction("vm$ID", 2, 0, 1, serverInfo)).getInvalidNames());
	}

	@Test
	public void heartbeatPassesWithTheSessionAndFailsWithAnother() throws Exception {
		// The handler is called with a null execution context, skipping the dispatch.
		RestSessionHeartbeatActionHandler handler = injector.getInstance(RestSessionHeartbeatActionHandler.class);
		handler.execute(new RestSessionHeartbeat(serverInfo), null);
		try {
			// Same URL, different session: only the session changes, and the rejection comes back
			// as ActionException.
			handler.execute(new RestSessionHeartbeat(new RHEVServerInfo(serverInfo.getUrl(), "expired-session")), null);
			fail();
		} catch (ActionException expected) {
		}
	}
}
