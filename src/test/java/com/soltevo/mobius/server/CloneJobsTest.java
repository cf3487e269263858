package com.soltevo.mobius.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.rhev.RHEVConnectionManager;
import com.soltevo.mobius.shared.CloningModel;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.VMAffinity;
import com.soltevo.mobius.shared.action.CloneVMAction;
import com.soltevo.mobius.shared.action.LoadStorageDomainsAction;
import com.soltevo.mobius.shared.action.LoadVMDetailsAction;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.StorageDomainDto;
import com.soltevo.mobius.shared.data.VMDto;
import com.soltevo.offtap.ControllerManager;

import java.util.List;

import org.junit.Test;
import org.ovirt.engine.sdk.Api;
import org.ovirt.engine.sdk.decorators.StorageDomain;
import org.ovirt.engine.sdk.decorators.VM;
import org.ovirt.engine.sdk.decorators.VMDisk;

/**
 * Cloning a VM and a template into their own storage domain rhev_sd1 on svm1.
 */
public class CloneJobsTest extends ClusterJobTestBase {

	@Test
	public void cloneVmCopiesItsDiskFilesIntoNewVms() throws Exception {
		execute(new CloneVMAction(serverInfo, model("22222222-2222-4222-8222-222222222222", false, "vmcopy")));
		for (String name : new String[] { "vmcopy1", "vmcopy2" }) {
			VM clone = assertClone(name, "raw disk of vm1\n");
			assertEquals(1, clone.getNics().list().size());
		}
	}

	@Test
	public void cloneTemplateCopiesItsDiskFilesIntoNewVms() throws Exception {
		execute(new CloneVMAction(serverInfo, model("55555555-5555-4555-8555-555555555555", true, "tmplcopy")));
		assertClone("tmplcopy1", "raw disk of tmpl1\n");
		assertClone("tmplcopy2", "raw disk of tmpl1\n");
	}

	/**
	 * The storage-domain step's new domain, as the add-domain dialog gathers it: name and aggregate
	 * entered, placement from the cloning model. The job creates it first and clones vm1 into it.
	 */
	@Test
	public void cloneVmIntoANewStorageDomainCreatesTheDomainFirst() throws Exception {
		execute(new CloneVMAction(serverInfo, newDomainModel("newcopy", "clones")));
		assertClonesIn("clones", "newcopy1", "newcopy2");
	}

	/**
	 * Four clones into two new domains, named from the dialog's name: two clones in each, in clone order,
	 * each with the affinity chosen in the destination step.
	 */
	@Test
	public void cloneVmIntoTwoNewStorageDomainsSplitsTheClones() throws Exception {
		CloningModel model = newDomainModel("splitcopy", "split");
		model.setNumberOfClones(4);
		model.getNewStorageDomain().setStorageDomainCount(2);
		model.setAffinity(VMAffinity.user_migratable);
		execute(new CloneVMAction(serverInfo, model));
		assertClonesIn("split_01", "splitcopy1", "splitcopy2");
		assertClonesIn("split_02", "splitcopy3", "splitcopy4");
		assertEquals("user_migratable", RHEVConnectionManager.createConnection(serverInfo).getVMs().get("splitcopy4")
				.getPlacementPolicy().getAffinity());
	}

	/**
	 * The first of two clones fails, its name being taken: the second, made beside it, is removed again with its disk.
	 */
	@Test
	public void cloneVmRemovesEveryCloneWhenOneFails() throws Exception {
		CloningModel taken = model("22222222-2222-4222-8222-222222222222", false, "roll1");
		taken.setNumberOfClones(1);
		execute(new CloneVMAction(serverInfo, taken));
		Api rhev = RHEVConnectionManager.createConnection(serverInfo);
		int disks = rhev.getStorageDomains().get("rhev_sd1").getDisks().list().size();
		try {
			execute(new CloneVMAction(serverInfo, model("22222222-2222-4222-8222-222222222222", false, "roll")));
			fail();
		} catch (ActionException e) {
			assertFalse(e.getMessage(), e.getMessage().contains("Rollback did not complete"));
		}
		assertNull(rhev.getVMs().get("roll2"));
		assertEquals(disks, rhev.getStorageDomains().get("rhev_sd1").getDisks().list().size());
	}

	/**
	 * The model of vm1's two clones into a new domain on n1_aggr1, with the host the domain is mounted from.
	 */
	private static CloningModel newDomainModel(String cloneName, String domainName) throws Exception {
		CloningModel model = model("22222222-2222-4222-8222-222222222222", false, cloneName);
		model.setHost(model.getDataCenter().getHosts().get(0));
		DomainProvisioningModel domain = new DomainProvisioningModel();
		domain.setController(cluster1);
		domain.setVController(svm1);
		domain.setAggregate(svm1.getAggregates().get("n1_aggr1"));
		domain.setDomainName(domainName);
		domain.setDataCenter(model.getDataCenter());
		domain.setHost(model.getHost());
		model.setNewStorageDomain(domain, domainName);
		return model;
	}

	/**
	 * Checks that the domain exists in RHEV-M and on svm1 and holds exactly the disks of the given clones of vm1.
	 */
	private static void assertClonesIn(String domainName, String... clones) throws Exception {
		Api rhev = RHEVConnectionManager.createConnection(serverInfo);
		StorageDomain created = rhev.getStorageDomains().get(domainName);
		assertTrue(device(svm1).getVolumes().containsKey(domainName));
		assertEquals(clones.length, rhev.getVMs().list("storage.name=" + domainName, false, 100).size());
		for (String name : clones) {
			VMDisk disk = rhev.getVMs().get(name).getDisks().list().get(0);
			assertEquals(created.getId(), disk.getStorageDomains().getStorageDomains().get(0).getId());
			assertEquals("raw disk of vm1\n", read("/vol/" + domainName + "/" + created.getId() + "/images/"
					+ disk.getId() + "/" + disk.getImageId()));
		}
	}

	/**
	 * The model as the cloning wizard sends it: the source's details, cluster1/svm1, the first data
	 * center and cluster, any host, the existing domain rhev_sd1 and two clones.
	 */
	private static CloningModel model(String source, boolean template, String cloneName) throws Exception {
		CloningModel model = new CloningModel();
		model.setVMContext(source);
		model.setTemplateContext(template);
		model.setController(cluster1);
		model.setVController(svm1);
		VMDto details = execute(new LoadVMDetailsAction(source, template, serverInfo)).getVM();
		model.set64bit(details.is64Bit());
		model.setVMSize(details.getSize());
		model.setMemorySize(details.getMemory());
		model.setVirtualProcessors(details.getCpus());
		model.setSourceVMName(details.getName());
		DataCenterDto dataCenter = loadDataCenter();
		model.setDataCenter(dataCenter);
		model.setCluster(dataCenter.getClusters().get(0));
		for (StorageDomainDto domain : execute(new LoadStorageDomainsAction(serverInfo, dataCenter, svm1.getModel()))
				.getStorageDomains()) {
			if (domain.getName().equals("rhev_sd1")) {
				model.setDestinationStorageDomain(domain);
			}
		}
		model.setCloneName(cloneName);
		model.setNumberOfClones(2);
		return model;
	}

	/**
	 * Checks that the clone has one active disk on rhev_sd1 whose files on svm1 hold the source's
	 * data and metadata naming the new image.
	 */
	private static VM assertClone(String name, String data) throws Exception {
		VM clone = RHEVConnectionManager.createConnection(serverInfo).getVMs().get(name);
		List<VMDisk> disks = clone.getDisks().list();
		assertEquals(1, disks.size());
		VMDisk disk = disks.get(0);
		assertTrue(disk.getActive());
		assertEquals(RHEV_SD1_ID, disk.getStorageDomains().getStorageDomains().get(0).getId());
		String file = "/vol/rhev_sd1/" + RHEV_SD1_ID + "/images/" + disk.getId() + "/" + disk.getImageId();
		assertEquals(data, read(file));
		String meta = read(file + ".meta");
		assertTrue(meta.contains("DOMAIN=" + RHEV_SD1_ID + "\n"));
		assertTrue(meta.contains("IMAGE=" + disk.getId() + "\n"));
		return clone;
	}

	private static String read(String path) throws Exception {
		ControllerManager manager = injector.getInstance(ControllerManagerInstance.class).getControllerManager();
		return manager.fileReadFile(svm1.getId(), manager.getFile(svm1.getId(), path), Integer.MAX_VALUE, 0L);
	}
}
