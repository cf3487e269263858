package com.soltevo.mobius.server.domain;

import com.google.inject.Inject;
import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.server.ControllerManagerInstance;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.server.persistence.UserPreferencesDAO;
import com.soltevo.mobius.server.rhev.RHEVConnectionException;
import com.soltevo.mobius.server.rhev.RHEVConnectionManager;
import com.soltevo.mobius.server.tasks.RollbackAction;
import com.soltevo.mobius.server.tasks.RollbackFailedException;
import com.soltevo.mobius.server.tasks.Task;
import com.soltevo.mobius.server.tasks.Transactional;
import com.soltevo.mobius.server.util.VSCException;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.UserPreferences;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.HostDto;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.data.StorageDomainDto;
import com.soltevo.mobius.shared.util.NetworkUtil;
import com.soltevo.mobius.shared.util.Utils;
import com.soltevo.mobius.shared.volume.StorageDomainType;
import com.soltevo.offtap.ControllerManager;
import com.soltevo.offtap.NtapVolumeSpec;
import com.soltevo.offtap.SecurityStyle;
import com.soltevo.offtap.SpaceReserve;
import com.soltevo.offtap.data.NtapAggregate;
import com.soltevo.offtap.data.NtapController;
import com.soltevo.offtap.data.NtapDataVServer;
import com.soltevo.offtap.data.NtapExport;
import com.soltevo.offtap.data.NtapExportRule;
import com.soltevo.offtap.data.NtapFiler;
import com.soltevo.offtap.data.NtapInterface;
import com.soltevo.offtap.data.NtapUnixGroup;
import com.soltevo.offtap.data.NtapUnixUser;
import com.soltevo.offtap.data.NtapVolume;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import netapp.manage.NaAPIFailedException;
import netapp.manage.NaAuthenticationException;
import netapp.manage.NaProtocolException;

import org.apache.http.client.ClientProtocolException;
import org.ovirt.engine.sdk.Api;
import org.ovirt.engine.sdk.decorators.DataCenter;
import org.ovirt.engine.sdk.decorators.DataCenterStorageDomain;
import org.ovirt.engine.sdk.decorators.Host;
import org.ovirt.engine.sdk.decorators.HostNIC;
import org.ovirt.engine.sdk.decorators.Hosts;
import org.ovirt.engine.sdk.decorators.StorageDomain;
import org.ovirt.engine.sdk.decorators.VM;
import org.ovirt.engine.sdk.decorators.VMDisk;
import org.ovirt.engine.sdk.entities.Action;
import org.ovirt.engine.sdk.entities.IP;
import org.ovirt.engine.sdk.entities.Storage;
import org.ovirt.engine.sdk.exceptions.ServerException;

/**
 * Supports tasks associated to the creation and destruction
 * of storage domains.
 * 
 */
public class StorageDomainUtil extends Transactional {

	/**
	 * For example, format("sd", 3) gives "sd_03".
	 */
	public static final String NAME_FORMAT = "%s_%02d";
    
	public enum StorageObject
	{
		VOLUME, QTREE, PATH
	}

    @Inject
    private static ControllerManagerInstance cmi;
    
    @Inject
    private static UserPreferencesDAO userPreferencesDAO;
    /**
     * Read once per instance from the static DAO, so the static injection must have happened
     * before the first instance is built. Later preference changes are not seen through this
     * field.
     */
    private final UserPreferences userPreferences = userPreferencesDAO.getPreferences();

    private static final Logger logger = Logger.getLogger(StorageDomainUtil.class.getName());
    private static String className = StorageDomainUtil.class.getSimpleName();

	/**
	 * NFS related constants.
	 */
	// FIXME: make the group and user id configurable, read it from a configuration file maybe?
	public static final String VDSM_GROUP_NAME = "vdsm";
	public static final int VDSM_GROUP_ID = 36;
	public static final String VDSM_USER_NAME = "vdsm";
	public static final int VDSM_USER_ID = 36;
	public static final String DEFAULT_UNIX_PERMISSIONS = "0755";
	public static final String FILER_SD_DIR = "storagedomain";
	/**
	 * Used as the result limit for RHEV list searches.
	 */
	public static final int MAX_HOSTS_RETURNED = 10000;
    public static final int MAX_DATACENTERS_RETURNED = 10000;
    
	private final Api rhevApi;
    
	/**
	 * When creating with a REST API connection.
	 * 
	 * @param serverInfo Connection information of the RHEV server.
	 * @throws RHEVConnectionException Error occurred when connecting to RHEV.
	 */
	public StorageDomainUtil(RHEVServerInfo serverInfo)
			throws RHEVConnectionException {
		this.rhevApi = RHEVConnectionManager.createConnection(serverInfo);
	}

	/**
	 * When creating with a pre-exist API connection.
	 */
	public StorageDomainUtil(Api rhevApi) {
		this.rhevApi = rhevApi;
	}

    /**
     * Creates a new NFS Storage Domain.  This method is the top level invoked method.
     * 
     * @param storageDomainSpec The parameters used to create the storage domain.
     * @return The new volume name.
     * @throws NaAuthenticationException
     * @throws NaAPIFailedException
     * @throws NaProtocolException
     * @throws IOException
     * @throws VSCException
     */
    public String createStorageDomain(final DomainProvisioningModel storageDomainSpec) throws NaAuthenticationException,
            NaAPIFailedException, NaProtocolException, IOException, VSCException {
    	ProvisioningController controller = storageDomainSpec.getActiveController();
    	// For a vfiler the volume is created on the physical controller, then moved into the
    	// vfiler below. Otherwise both references are the same controller.
    	ProvisioningController physicalController = (controller.isVFiler()) ? storageDomainSpec.getController() :
    		controller;
    	// Thin provisioning means no space reserve; otherwise the whole volume is reserved.
    	SpaceReserve spaceReserve = (storageDomainSpec.isThinProvision()) ? SpaceReserve.none : SpaceReserve.volume;
        // The domain size arrives in bytes and is passed on in MB as an int.
        return createNFSStorageDomain(storageDomainSpec.getDomainName(),
        		(int) ByteConverter.toMB(storageDomainSpec.getDomainSize()), controller, physicalController,
                storageDomainSpec.isAutoGrow(), storageDomainSpec.getGrowIncrement(), storageDomainSpec.getMaxGrowSize(),
                storageDomainSpec.getAggregate().getName(), spaceReserve, storageDomainSpec.getDataCenter(),
                storageDomainSpec.getHost(), storageDomainSpec.getDomainType(), storageDomainSpec.getRhevEngineHost());
    }

    // FIXME Convert from using ints to using longs for byte sizes
    /**
     * Creates a new NFS Storage Domain.
     * 
     * @param sdName The name of the storage domain.
     * @param sdSize The size of the new storage domain in MB.
     * @param controller The controller object to create the volume.
     * @param physicalController The physical controller that hosts the volume.
     * @param isAutoGrow Indicates whether to auto grow this storage domain.
     * @param growIncrement The size to grow in bytes.
     * @param maxGrowSize The maximum grow size in bytes.
     * @param aggrName The name of the aggregate to create this new storage domain.
     * @param spaceReserve Space reserve of volume/file.
     * @param dataCenter RHEV data center DTO
     * @param mountHost RHEV host DTO
     * @param domainType RHEV storage domain type
     * @param rhevEngineHost RHEV engine host
     * @return The volume name of the newly created storage domain.
     * @throws NaAuthenticationException
     * @throws VSCException
     * @throws NaAPIFailedException
     * @throws NaProtocolException
     * @throws IOException
     */
    public String createNFSStorageDomain(final String sdName, final int sdSize, 
            final ProvisioningController controller, final ProvisioningController physicalController,  
            final boolean isAutoGrow, final long growIncrement, final long maxGrowSize,
            final String aggrName, final SpaceReserve spaceReserve, final DataCenterDto dataCenter,
            final HostDto mountHost, final StorageDomainType domainType, final String rhevEngineHost) 
            		throws NaAuthenticationException, VSCException, NaAPIFailedException,
            NaProtocolException, IOException {
    	
        logger.entering(className, "createNFSStorageDomain", new Object[] { sdName, sdSize, controller,
        		physicalController, isAutoGrow, growIncrement, maxGrowSize, aggrName, spaceReserve });       
        
        logger.info("About to create FlexVol for NFS Storage Domain");

        ControllerManager controllerManager = cmi.getControllerManager();

        // The junction path is "/" plus the domain name, e.g. "/sd1" for "sd1".
        // configureVolumeForNFS builds the same path for non-7-mode exports.
        final NtapVolumeSpec ntapVolSpec = new NtapVolumeSpec.Builder(sdName, aggrName, sdSize).
                spaceReserve(spaceReserve).securityStyle(SecurityStyle.unix).junctionPath("/" + sdName).build();

        String newSDName = null;
        
        // Any failure here becomes a generic controllerError. Nothing has been added to a task
        // yet, so there is nothing to roll back.
        try {
            // create the volume
            newSDName = controllerManager.createVolume(physicalController.getId(), ntapVolSpec);
        } catch (Exception e) {
        	throw new VSCException(Messages.getString(MessageKey.controllerError));
        }
        
        Task createStorageDomainTask = new Task("Create Storage Domain", "Create the storage domain " + sdName);
        // The rollback is registered only once the volume exists, so a later rollback of this task
        // destroys the new volume.
        createStorageDomainTask.addRollbackAction(new VolumeRollbackAction(physicalController.getId(), newSDName));
        
        if (userPreferences.isVolumeDedupeEnabled()) {
        	// This storage device needs to support sis.
            controllerManager.setVolumeSis(physicalController.getId(), newSDName, true, true, true);
        }

        controllerManager.setVolumeSnapReserve(physicalController.getId(), newSDName,
                userPreferences.getVolumeSnapReserve());

        if (isAutoGrow) {
            // Grow increment and maximum arrive in bytes and are handed to the controller in MB.
            controllerManager.setVolumeAutoSize(physicalController.getId(), newSDName, ByteConverter.toMB(growIncrement),
                    ByteConverter.toMB(maxGrowSize), isAutoGrow);
        }

        if (userPreferences.isNoATimeUpdate()) {
            controllerManager.setVolumeOptions(physicalController.getId(), newSDName, new String[][] { { "no_atime_update",
                    "on" } });
        }

        if (userPreferences.isNoSnap()) {
            controllerManager.setVolumeOptions(physicalController.getId(), newSDName, new String[][] { { "nosnap", "on" } });
        }

        // The volume is added to the vfiler by sdName. The vfiler's model is then refreshed so
        // configureVolumeForNFS, which uses the vfiler model, can find it.
        if (controller.isVFiler()) {
            controllerManager.addToVFiler(physicalController.getId(), controller.getName(), sdName);
			// Take the controller model for a vfiler and update it
			// so that we can find the freshly added volume.
            controllerManager.updateVolume(controller.getId(), sdName);
        }

		// Configuration uses the active controller's model, i.e. the vfiler when there is one, not
		// the physical controller.
		configureVolumeForNFS(rhevApi, controller.getModel(), newSDName, dataCenter, mountHost, domainType,
                rhevEngineHost, createStorageDomainTask);

        logger.exiting(className, "createNFSStorageDomain", newSDName);

        return newSDName;
    }
    
    public void resizeStorageDomain(String domainId, long bytes) throws VSCException
	{
    	logger.entering(className, "resizeStorageDomain", new Object[] { domainId, bytes });
    	
		// Every failure, including an unknown domain, is logged and thrown as a VSCException.
		try
		{
			VolumeInfo info = getVolumeForStorageDomainId(domainId);
			
			if(info == null)
			{
				throw new RuntimeException("Unable to find volume info for domain '"+domainId+"'");
			}
			
			ControllerManager controllerManager = cmi.getControllerManager();

			// The new size is passed to the controller as a decimal string of MB.
			controllerManager.resizeVolume(info.controller.getId(), info.volume.getName(), Long.toString(ByteConverter.toMB(bytes)));
			controllerManager.updateVolume(info.controller.getId(), info.volume.getName());
			// The controller model is refreshed so later lookups see the new volume size.
			cmi.updateController(info.controller.getId());
		}
		catch(Exception e)
		{
    		logger.throwing(className, "resizeStorageDomain", e);
			throw new VSCException(e.getMessage(), e);
		}
		
		logger.exiting(className, "resizeStorageDomain");
	}
    
	public void destroyStorageDomain(String domainId)
			throws ClientProtocolException, ServerException, IOException,
			NaAuthenticationException, NaAPIFailedException,
			NaProtocolException, VSCException {
		logger.entering(className, "destroyStorageDomain", domainId);

		ControllerManager controllerManager = cmi.getControllerManager();
		VolumeInfo info = getVolumeForStorageDomainId(domainId);

		// getVolumeForStorageDomainId already refreshes once internally, so a missing volume can
		// cause two full rediscoveries before this fails.
		if (info == null) {
			// try to refresh
			cmi.getDiscoveredControllers(true);
			info = getVolumeForStorageDomainId(domainId);
			if (info == null) {
				throw new VSCException(
						Messages.getString(MessageKey.volumeInfoUnavailable));
			}
		}

		StorageDomain sd = this.rhevApi.getStorageDomains().get(
				UUID.fromString(domainId));
		// The VM search is capped at MAX_HOSTS_RETURNED results.
		List<VM> vmList = this.rhevApi.getVMs().list(
				"storage.name=" + info.getStorageDomainDto().getName(), false,
				MAX_HOSTS_RETURNED);
		List<VM> vmsToDelete = new ArrayList<VM>();

		// The name search can return VMs on other domains, so each VM is kept only if one of its
		// disks is on this domain id. The contains check keeps a VM with several such disks from
		// being listed twice.
		for (VM vm : vmList) {
			for (VMDisk vmDisk : vm.getDisks().list()) {
				for (org.ovirt.engine.sdk.entities.StorageDomain diskSD : vmDisk
						.getStorageDomains().getStorageDomains()) {
					if (diskSD.getId().equals(domainId)) {
						if (!vmsToDelete.contains(vm)) {
							vmsToDelete.add(vm);
						}
					}
				}
			}
		}

		// stop them all up front
		for (VM vm : vmsToDelete) {
			if (!vm.getStatus().getState().equals("down")) {
				logger.finer("Stopping VM " + vm.getName());
				vm.stop(new Action());
			}
		}

		// deactivate it in the datacenter before removing the storage domain
		// A domain attached to no data center has nothing to deactivate.
		DataCenterStorageDomain sdDc = this
				.getDataCenterSDForStorageDomainId(domainId);
		if (sdDc != null) {
			logger.finer("Preparing to delete datacenter SD from datacenter... id = "
					+ sdDc.getId());
			sdDc.deactivate(new Action());
			logger.finer("Datacenter SD removal successful.");
		}

		org.ovirt.engine.sdk.entities.StorageDomain refSD = new org.ovirt.engine.sdk.entities.StorageDomain();

		Hosts hosts = this.rhevApi.getHosts();
		List<Host> hostList = hosts.list();
		Host host = null;

		// If several hosts have their storage manager field set, the last one in the list wins.
		// With none, the domain is deleted without a host.
		for (Host h : hostList) {
			if (h.isSetStorageManager()) {
				host = h;
			}
		}

		if (host != null) {
			logger.finer("Setting host to " + host.getName());
			org.ovirt.engine.sdk.entities.Host refHost = new org.ovirt.engine.sdk.entities.Host();
			refHost.setName(host.getName());
			refSD.setHost(refHost);
			sd.setHost(host);
		}

		// The destroy flag is set on the reference entity passed to delete, not on the domain
		// itself.
		refSD.setDestroy(true);
		logger.finer("Deleting storage domain...");
        sd.delete(refSD, null, "");

		// VMs are force-removed only after the storage domain is gone. They were stopped earlier,
		// before the domain was deactivated.
		for (VM vm : vmsToDelete) {
			logger.finer("Removing VM " + vm.getName());
			Action vmAction = new Action();
			vmAction.setForce(true);
			vmAction.setVm(vm);
			vm.delete(vmAction, null, "");
		}

		// This reads the preferences again from the DAO rather than using the cached field, so a
		// change made after construction is honoured here.
		if (userPreferencesDAO.getPreferences().isOnlyOffline()) {
			controllerManager.offlineVolume(info.controller.getId(),
					info.volume.getName());
		} else {
			controllerManager.destroyVolume(info.controller.getId(),
					info.volume.getName());
		}
		controllerManager.updateController(info.controller.getId());
		logger.exiting(className, "destroyStorageDomain");
	}

	/**
	 * Returns the snapshot policy to use for the storage domain volume.
	 * 
	 * @return "none" when snapshots are disabled, otherwise null.
	 */
	public String getSnapshotPolicy() {
		String snapPolicy = null;
		if (this.userPreferences.isNoSnap()) {
			snapPolicy = "none";
		}
		return snapPolicy;
	}

    /**
     * Exports the volume, sets up the vdsm user/group to access it and registers it in RHEV.
     * 
     * @param rhevApi The API for REST calls to RHEV.
     * @param controller The controller object that holds the volume.
     * @param volName The name of the volume on the controller.
	 * @param dataCenter RHEV data center DTO
	 * @param mountHost RHEV host DTO
	 * @param domainType RHEV storage domain type
	 * @param rhevEngineHost RHEV engine host
     * @param currentTask This is a top-level action (task) that will be used to rollback any problems that are encountered
     *            in the process of configuring the volume.
     * @throws VSCException
     */
	public void configureVolumeForNFS(Api rhevApi, NtapController controller,
			String volName, DataCenterDto dataCenter, HostDto mountHost,
			StorageDomainType domainType, String rhevEngineHost, Task currentTask)
			throws VSCException {
		logger.entering(className, "configureVolumeForNFS", new Object[] {
				rhevApi, controller });

		List<Host> hosts = new ArrayList<Host>();
		try {
			// Exporting to all NICs gathers hosts from every NFS data center. Otherwise only hosts
			// of the target data center are used.
			if (userPreferences.isExportToAllNicsEnabled()) {
				List<org.ovirt.engine.sdk.decorators.DataCenter> dataCenters = rhevApi
						.getDataCenters().list("type = nfs", false,
								MAX_DATACENTERS_RETURNED);
				for (org.ovirt.engine.sdk.decorators.DataCenter dc : dataCenters) {
					hosts.addAll(rhevApi.getHosts().list(
							"datacenter = " + dc.getName(), false,
							MAX_HOSTS_RETURNED));
				}
			} else {
				hosts = rhevApi.getHosts().list(
						"datacenter = " + dataCenter.getName(), false,
						MAX_HOSTS_RETURNED);
			}
		} catch (ServerException | IOException e) {
			rollback(currentTask,
					"Unable to retrieve host list.", e);
		}

		// Host NIC networks, in CIDR form, decide which controller address the domain is mounted
		// from.
		Set<IP> hostNics = getAllHostNics(hosts);
		Set<String> allHostNets = getAllHostNets(hostNics);

		// store an association between Storage Domain subnets and filer ip
		// addresses
		final StorageDomainIpHash sdMountIpHash = new StorageDomainIpHash(cmi,
				controller,
				Utils.parseToSet(userPreferences.getNfsRestrictedMountNetworks()),
				Utils.parseToSet(userPreferences.getNfsMountNetworks()),
				allHostNets);

		// The home node is found through the volume's containing aggregate
		// and used to pick the mount IP address.
		String homeNodeName = getHomeNodeFromVolume(controller, volName);
		// This is null when no controller address is on a network allowed by the mount
		// preferences.
		String ipAddressToUse = sdMountIpHash.nextBestIp(homeNodeName);
		if (ipAddressToUse == null) {
			rollback(currentTask,
					Messages.getString(MessageKey.noMatchingNetworks));
			return;
		}

		try {
			if (controller instanceof NtapDataVServer) {
				List<NtapExportRule> exportRules = cmi.getControllerManager()
						.getExportRules(controller.getId());
				boolean isDefaultExportRuleConfigured = false;
				for (NtapExportRule exportRule : exportRules) {
					if ("default".equals(exportRule.getPolicyName())) {
						isDefaultExportRuleConfigured = true;
					}
				}
				if (!isDefaultExportRuleConfigured) {
					cmi.getControllerManager().createExportPolicyRule(
							controller.getId(), "default", "0.0.0.0/0", "any",
							"any", true, true, "any", "65534", "none", 1);
				}
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE,
					"Failed to configure the default export policy for access",
					ex);
			rollback(currentTask,
					Messages.getString(MessageKey.defaultExportPolicyFailed), ex);
		}

		String exportPath;
		// On 7-mode the export is a subdirectory of the volume. For volName "sd1" the path is
		// "/vol/sd1/storagedomain". Other controllers export "/sd1", which matches the junction
		// path set at creation.
		if (controller instanceof NtapFiler) {
			// On 7-mode the export path is created manually.
			exportPath = "/vol/" + volName + "/" + FILER_SD_DIR;
			// set the qtree security on 7-mode and create the export directory
			try {
				// Unix qtree security is set on the volume root before the export directory is
				// created inside it.
				cmi.getControllerManager().setQtreeSecurity(
						controller.getId(), "/vol/" + volName, SecurityStyle.unix);

				cmi.getControllerManager().mkdir(controller.getId(), exportPath, "777");
			} catch (Exception ex) {
				logger.log(Level.SEVERE, "Failed to set qtree security", ex);
				rollback(currentTask,
						Messages.getString(MessageKey.qtreeSecurityFailed), ex);
			}
		} else {
			exportPath = "/" + volName;
		}

		// If configured, all host nics will be granted access
		if (userPreferences.isExportToAllNicsEnabled()) {
			// NICs with an empty address are left out of the export list.
			Set<String> hostIps = getAllHostIps(hostNics);

			logger.fine("Export to (all) " + hostNics);
			try {
				exportVolume(controller.getId(), volName, exportPath,
						hostIps, rhevEngineHost);
			} catch (Exception ex) {
				logger.log(Level.SEVERE, "Failed to export volume", ex);
				rollback(currentTask,
						Messages.getString(MessageKey.exportVolumeFailed), ex);
			}
		}

		else {
			// Check for any host Nics on networks that both the new storage
			// domain NFS mount and RHEVM have access to
			Set<String> volExportsList = new HashSet<String>();

			Set<String> nfsRestrictedExportNets = Utils
					.parseToSet(userPreferences
							.getNfsRestrictedExportNetworks());
			Set<String> nfsExportNets = Utils
					.parseToSet(userPreferences.getNfsExportNetworks());

			try {
				// When export networks are configured they alone decide which host NICs get
				// access. Otherwise a NIC qualifies by sharing the network of the controller
				// interface chosen for mounting. Restricted networks are excluded in both cases.
				if (!nfsExportNets.isEmpty()) {
					logger.fine("NFS mount nets is specified in the preferences file.  Using those settings.");
					// There is a pre-specified set of nets to use.
					for (Host host : hosts) {
						for (HostNIC hostNic : host.getHostNics().list()) {
							String hostNicNet = NetworkUtil.getCIDRAddress(
									hostNic.getIp().getAddress(), hostNic.getIp().getNetmask());
							if (nfsExportNets.contains(hostNicNet)) {
								// Networks on the restricted export list are
								// not exported to.
								if (!nfsRestrictedExportNets
										.contains(hostNicNet)) {
									volExportsList.add(hostNic.getIp().getAddress());
								}
							}
						}
					}
				} else {
					logger.fine("Checking for any matching networks between the controller and RHEV host(s)");
					NtapInterface controllerInter = InterfaceUtil
							.getInterface(controller, ipAddressToUse);
					String controllerNet = NetworkUtil.getCIDRAddress(
							controllerInter.getIpAddress(),
							controllerInter.getNetmask());

					for (Host host : hosts) {
						for (HostNIC hostNic : host.getHostNics().list()) {
							String hostNicNet = NetworkUtil.getCIDRAddress(
									hostNic.getIp().getAddress(),
									hostNic.getIp().getNetmask());
							if (controllerNet.equals(hostNicNet)) {
								// Networks on the restricted export list are
								// not exported to.
								if (!nfsRestrictedExportNets
										.contains(hostNicNet)) {
									volExportsList.add(hostNic.getIp().getAddress());
								}
							}
						}
					}
				}
			} catch (ServerException | IOException e) {
				rollback(currentTask,
						Messages.getString(MessageKey.hostNetworkRetrieveFailed), e);
			}

			// An empty list fails here even though exportVolume would still add the engine host.
			if (volExportsList.isEmpty()) {
				rollback(currentTask,
						Messages.getString(MessageKey.hostAddressesEmpty));
			}

			logger.fine("Exporting to (restricted) " + volExportsList);
			// set the export rules for RHEV hosts to access
			try {
				exportVolume(controller.getId(), volName, exportPath,
						volExportsList, rhevEngineHost);
			} catch (Exception ex) {
				rollback(currentTask,
						Messages.getString(MessageKey.exportVolumeFailed), ex);
			}
		}
		
		// The vdsm group and user are looked up by id, not name, so an entry with id 36 under
		// another name counts as present. Root is created with the vdsm group as its group, or
		// added to an existing vdsm group.
		try {
			if (controller instanceof NtapDataVServer) {
				boolean isRootUserConfigured = false;
				Map<String, NtapUnixGroup> groups = cmi.getControllerManager()
						.getUnixGroups(controller.getId());
				Map<String, NtapUnixUser> users = cmi.getControllerManager()
						.getUnixUsers(controller.getId());
				NtapUnixGroup vdsmGroup = getGroupById(groups,
						VDSM_GROUP_ID);
				if (vdsmGroup == null) {
					cmi.getControllerManager().createUnixGroup(controller.getId(), VDSM_GROUP_NAME,
							VDSM_GROUP_ID);
				}

				NtapUnixUser vdsmUser = getUserById(users, VDSM_USER_ID);
				if (vdsmUser == null) {
					cmi.getControllerManager().createUnixUser(controller.getId(), VDSM_USER_NAME,
							VDSM_USER_ID, VDSM_GROUP_ID);
				}

				if (!isRootUserConfigured) {
					// look in the usernames to see if any of them are named
					// root
					isRootUserConfigured = users.containsKey("root");
				}

				if (!isRootUserConfigured) {
					// The root user has not been configured.
					cmi.getControllerManager().createUnixUser(controller.getId(), "root",
							getAvailableUserId(users), VDSM_GROUP_ID);
				} else {
					if (vdsmGroup != null) {
						// Add the root user to an existing vdsm group
						// unless it is already a member.
						if (vdsmGroup.getUsers().contains("root") == false) {
							cmi.getControllerManager().addUserToGroup(controller.getId(),
									VDSM_GROUP_NAME, "root");
						}
					}
				}
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Failed to configure a unix user", ex);
			rollback(currentTask,
					Messages.getString(MessageKey.configureUnixUserFailed), ex);
		}

		// The mount is counted under the address, even when the domain is mounted by host name.
		final String mountIpAddress = ipAddressToUse;
		if (userPreferences.isMountUsingHostnameEnabled()) {
			try {
				String oldIpAddr = ipAddressToUse;

				// getCanonicalHostName returns the address text when reverse lookup fails, which
				// is how the equality check below detects failure.
				InetAddress inetAddress = InetAddress.getByName(ipAddressToUse);
				// This may return the IP Address on a failure of reverse
				// lookup.
				ipAddressToUse = inetAddress.getCanonicalHostName();

				if (oldIpAddr.equals(ipAddressToUse)) {
					logger.fine("Reverse lookup for the IP address failed, continuing using IP Address");
				}
			} catch (Exception ex) {
				logger.info("Unable to get the hostname for ip address "
						+ ipAddressToUse + " when configuring the NFS mount.");
			}
		}

		// Ownership goes to uid and gid 36 with mode 0755 so the vdsm user on the hosts can write
		// to the volume.
		try {
			// make the vdsm user and group the owners of the volume.
			cmi.getControllerManager().setVolumeUnixPermissions(controller.getId(), volName,
					DEFAULT_UNIX_PERMISSIONS, VDSM_USER_ID, VDSM_GROUP_ID);
		} catch (NaAPIFailedException | NaAuthenticationException | NaProtocolException | IOException e) {
			// Can't do much more than we already have
			rollback(currentTask,
					Messages.getString(MessageKey.permissionSetFailed));
		}

		try {
			// Create the actual Storage Domain.
			registerDomainInRHEV(rhevApi, controller, volName, exportPath, ipAddressToUse, dataCenter, mountHost, 
					domainType, currentTask);
		} catch (ServerException e) {
			String detail = e.getDetail();
			// The "iso" check runs before the "export" check, so a detail containing both is
			// reported as an ISO conflict. Both checks ignore case.
			if (detail.toLowerCase().contains("iso")) {
				rollback(currentTask,
						Messages.getString(MessageKey.isoAlreadyExists), e);
			} else if (detail.toLowerCase().contains("export")) {
				rollback(currentTask,
						Messages.getString(MessageKey.exportAlreadyExists), e);
			} else {
				rollback(currentTask,
						Messages.getString(MessageKey.registerInRhevFailedWithReason,
								detail), e);
			}
		} catch (IOException | VSCException e) {
			rollback(currentTask, Messages.getString(MessageKey.registerInRhevFailed), e);
		}

		// now we can update the hash table while keeping track of where this is
		// being added
		sdMountIpHash.incrementNfsMount(mountIpAddress);

		logger.exiting(className, "configureNFS");
	}

    /**
     * Exports a volume on the specified controller to the given addresses.
     *
     * @param id ID of the controller holding the volume.
     * @param volName The volume to export.
     * @param exportPath The path to export.
     * @param volExportsList The allowed export IP addresses.
	 * @param rhevEngineHost RHEV engine host
     * @throws NaAuthenticationException
     * @throws NaAPIFailedException
     * @throws NaProtocolException
     * @throws IOException
     */
    private void exportVolume(String id, String volName, String exportPath,
    		Set<String> volExportsList, String rhevEngineHost) throws NaAuthenticationException, NaAPIFailedException,
            NaProtocolException, IOException {
        logger.entering(className, "exportVolume", new Object[] { id, volName, exportPath, volExportsList, rhevEngineHost });
        
    	if (rhevEngineHost != null) {
            // This adds the engine host to the caller's set, so volExportsList holds that address
            // after the call.
            volExportsList.add(rhevEngineHost);
    	}

        cmi.getControllerManager().exportVolume(id, volName, exportPath, 
        		true, true, true, true, volExportsList);
        logger.exiting(className, "exportVolume");
    }
	
	public VolumeInfo getVolumeForStorageDomainId(String storageDomainId)
			throws ClientProtocolException, ServerException, IOException {
		logger.entering(className, "getVolumeForStorageDomainId",
				storageDomainId);
		List<? extends StorageDomain> storageDomains = rhevApi
				.getStorageDomains().list();
		StorageDomainDto storageDomainDto = null;
		for (StorageDomain storageDomain : storageDomains) {
			if (storageDomainId.equals(storageDomain.getId())) {
				storageDomainDto = dtoFromStorageDomain(storageDomain);
				break;
			}
		}

		// Returns null when RHEV does not know the id, and also when no controller export matches
		// even after a full rediscovery.
		if (storageDomainDto == null) {
			return null;
		}

		VolumeInfo volInfo = getVolumeForStorageDomain(storageDomainDto);
		if (volInfo == null) {
			// try updating controllers
			logger.fine("Didn't find Volume, trying a refresh of all controllers");
			cmi.getDiscoveredControllers(true);
			volInfo = getVolumeForStorageDomain(storageDomainDto);
		}

		logger.exiting(className, "getVolumeForStorageDomainId", volInfo);
		return volInfo;
	}

	/**
	 * Inner class: the outer class fills its fields directly. Instances are built only by
	 * getVolumeForStorageDomain.
	 */
	public class VolumeInfo {
		private StorageDomainDto storageDomainDto;
		private NtapVolume volume;
		private NtapController controller;

		public StorageDomainDto getStorageDomainDto() {
			return storageDomainDto;
		}

		public void setStorageDomainDto(StorageDomainDto storageDomainDto) {
			this.storageDomainDto = storageDomainDto;
		}

		public NtapVolume getVolume() {
			return volume;
		}

		public void setVolume(NtapVolume volume) {
			this.volume = volume;
		}

		public NtapController getController() {
			return controller;
		}

		public void setController(NtapController controller) {
			this.controller = controller;
		}
	}

	public VolumeInfo getVolumeForStorageDomain(
			StorageDomainDto storageDomainDto) {
		// TODO consider using the internal table in cmi
		String sdPath = storageDomainDto.getAddress() + storageDomainDto.getPath();
		List<NtapController> controllers = getControllersWithVolumes();

		for (NtapController controller : controllers) {
			for (NtapExport export : controller.getExports().values()) {
				for (NtapInterface intf : controller.getInterfaces().values()) {
					String uniqueness = intf.getIpAddress()
							+ export.getExportPathname();

					if (sdPath.equals(uniqueness)) {
						VolumeInfo volumeInfo = new VolumeInfo();
						volumeInfo.storageDomainDto = storageDomainDto;
						// The volume is looked up by the export's volume name and is null if the
						// controller model does not hold it.
						volumeInfo.volume = controller.getVolumes().get(
								export.getVolumeName());
						volumeInfo.controller = controller;
						return volumeInfo;
					}
				}
			}

		}
		return null;
	}

	public DataCenterStorageDomain getDataCenterSDForStorageDomainId(
			String domainId) throws ClientProtocolException, ServerException,
			IOException {
		List<DataCenter> dataCenters = rhevApi.getDataCenters().list();
		for (DataCenter dc : dataCenters) {
			List<DataCenterStorageDomain> dcSds = dc.getStorageDomains()
					.list();
			for (DataCenterStorageDomain dcSd : dcSds) {
				if (dcSd.getId().equals(domainId)) {
					return dcSd;
				}
			}
		}

		// Returns null when the domain is not attached to any data center.
		return null;
	}

	public static List<NtapController> getControllersWithVolumes() {
		List<NtapController> controllers = new ArrayList<NtapController>();
		Map<String, ProvisioningController> discoveredControllers = cmi.getDiscoveredControllers();
		for (ProvisioningController pController : discoveredControllers
				.values()) {
			// Volumes of vControllers are held by the vController models;
			// the pController itself is added unless it is an admin vserver.
			if (pController.getVControllers() != null) {
				for (ProvisioningController vController : pController
						.getVControllers().values()) {
					controllers.add(vController.getModel());
				}
			}
			// Admin vservers are skipped themselves, but their vControllers are still included
			// above.
			if (!pController.isAdminVServer()) {
				controllers.add(pController.getModel());
			}
		}
		return controllers;
	}

	private int getAvailableUserId(Map<String, NtapUnixUser> users) {
		Set<Integer> existingIds = new HashSet<Integer>();
		for (NtapUnixUser user : users.values()) {
			existingIds.add(user.getUserId());
		}

		int userId;
		// This returns the lowest unused id, but the scan never goes past VDSM_USER_ID. For
		// existing ids {0, 1, 2} it returns 3; if 0 to 35 are all taken it returns 36 whether or
		// not 36 is in use.
		for (userId = 0; existingIds.contains(userId)
				&& userId != VDSM_USER_ID; userId++)
			;
		return userId;
	}

	/**
	 * Returns the first group with this id, or null. Names are ignored.
	 */
	private NtapUnixGroup getGroupById(Map<String, NtapUnixGroup> groups, int id) {
		for (NtapUnixGroup group : groups.values()) {
			if (group.getId() == id) {
				return group;
			}
		}

		return null;
	}

	/**
	 * Returns the first user with this id, or null. Names are ignored.
	 */
	private NtapUnixUser getUserById(Map<String, NtapUnixUser> users, int id) {
		for (NtapUnixUser user : users.values()) {
			if (user.getUserId() == id) {
				return user;
			}
		}

		return null;
	}

	/**
	 * Register the volume into RHEV.
	 * 
	 * @param rhevApi
	 *            The API to connect to RHEV.
	 * @param controller
	 *            The controller object.
	 * @param volName
	 *            The volume name on the controller.
	 * @param exportPath
	 *            The export path on the controller.
	 * @param ipAddress
	 *            The controller IP address to mount this device.
	 * @throws ServerException
	 *             Error occurred when executing action.
	 * @throws IOException
	 */
	protected void registerDomainInRHEV(Api rhevApi, NtapController controller,
			String volName, String exportPath, String ipAddress,
			DataCenterDto dataCenterDto, HostDto mountHostDto,
			StorageDomainType domainType, Task currentTask) throws ServerException,
			IOException, VSCException {
		logger.entering(className, "registerDomainInRHEV", new Object[] { rhevApi,
				controller, volName, exportPath, ipAddress, dataCenterDto, mountHostDto, domainType });

		org.ovirt.engine.sdk.entities.StorageDomain storageDomain = new org.ovirt.engine.sdk.entities.StorageDomain();
		storageDomain.setName(volName);
		org.ovirt.engine.sdk.entities.Host host = new org.ovirt.engine.sdk.entities.Host();
		host.setId(mountHostDto.getId());
		storageDomain.setHost(host);
		// The RHEV domain type is the enum constant's name.
		storageDomain.setType(domainType.name());
		Storage storage = new Storage();
		storage.setAddress(ipAddress);
		storage.setType("nfs");
		// The domain is always registered as NFS version 3.
		storage.setNfsVersion("v3");
		storage.setPath(exportPath);
		storageDomain.setStorage(storage);
		org.ovirt.engine.sdk.entities.DataCenter dataCenter = new org.ovirt.engine.sdk.entities.DataCenter();
		dataCenter.setId(dataCenterDto.getId());
		storageDomain.setDataCenter(dataCenter);
		storageDomain = rhevApi.getStorageDomains().add(storageDomain);
		// The unregister rollback is added only if RHEV returned the new domain. If it returned
		// null, the domain is neither attached nor activated.
		if (storageDomain != null) {
			// the storage domain is registered, so add its unregistration
			// to the rollback.
			currentTask.addRollbackAction(new UnregisterSDRollbackAction(
					storageDomain.getId()));

			logger.finest("storage domain " + volName
					+ " successfully registered. Attaching to data center "
					+ dataCenterDto.getName());
			// The data center is fetched by name, not by the id used when registering the domain.
			org.ovirt.engine.sdk.decorators.DataCenter realDataCenter =
					rhevApi.getDataCenters().get(dataCenterDto.getName());
            DataCenterStorageDomain newStorageDomain = realDataCenter.getStorageDomains()
                    .add(storageDomain);
            if (newStorageDomain == null) {
            	throw new VSCException("Unable to register Storage Domain " +
            			volName + " in RHEV server."); 
            }

            // A domain that is attached but has no reported status is left as it is.
            if (newStorageDomain.getStatus() != null && !"active".equals(newStorageDomain.getStatus().getState())) {
				newStorageDomain.activate(new Action());
			}
    	}
		logger.exiting(className, "registerDomainInRHEV");
	}

	/**
	 * Returns the IP information of all NICs of the given hosts.
	 * 
	 * @return The set of host NIC IPs.
	 */
	public static Set<IP> getAllHostNics(List<Host> hosts) {
		logger.entering(className, "getAllHostNics", hosts);
		Set<IP> allHostNics = new HashSet<IP>();

		for (Host host : hosts) {
			try {
				// A host whose NICs cannot be loaded is skipped with a warning, and its networks
				// are absent from the result.
				for (HostNIC hostNic : host.getHostNics().list()) {
					allHostNics.add(hostNic.getIp());
				}
			} catch (ServerException | IOException e) {
				logger.log(Level.WARNING,
						"Unable to load host NICs from host " + host.getName(), e);
			}
		}

		logger.exiting(className, "getAllHostNics", allHostNics);
		return allHostNics;
	}
	
	public static Set<String> getAllHostNets(Set<IP> hostNics) {
		Set<String> hostNets = new HashSet<String>();
		for (IP ip : hostNics) {
			hostNets.add(NetworkUtil.getCIDRAddress(ip.getAddress(), ip.getNetmask()));
		}
		
		return hostNets;
	}
	
	private Set<String> getAllHostIps(Set<IP> hostNics) {
		Set<String> hostIps = new HashSet<String>();
		for (IP ip : hostNics) {
			if (!ip.getAddress().isEmpty()) {
				hostIps.add(ip.getAddress());
			}
		}
		return hostIps;
	}

	public static String getSDHostIP(Storage info) {
		logger.entering(className, "getSDHostIP", info);

		String sdHost = null;

		sdHost = info.getAddress();
		if (!sdHost.matches("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+")) {
			// check to see if it is resolvable
			try {
				sdHost = InetAddress.getByName(sdHost).getHostAddress();
			} catch (Exception e) {
				logger.log(Level.WARNING, "Unable to get IP for " + sdHost, e);
			}
		}

		logger.exiting(className, "getSDHostIP", sdHost);

		return sdHost;
	}

	private String getHomeNodeFromAggr(NtapController controller,
			String aggrName) {
		String homeNodeName = null;
		// Only data vservers yield a home node. The aggregate is refreshed first so its home node
		// is current. Any failure gives null.
		if (controller instanceof NtapDataVServer) {
			try {
				cmi.getControllerManager().updateAggregate(controller.getId(),
						aggrName);
				NtapAggregate aggr = controller.getAggregates().get(aggrName);

				homeNodeName = aggr.getHomeNodeName();
			} catch (Exception ex) {
				logger.log(Level.SEVERE,
						"Failed to update the aggregate info", ex);
			}
		}
		return homeNodeName;
	}

	private String getHomeNodeFromVolume(NtapController controller,
			String volumeName) {
		// Only data vservers report a home node; other controllers yield null.
		if (controller instanceof NtapDataVServer
				|| controller instanceof NtapFiler) {
			try {
				cmi.getControllerManager().updateVolume(controller.getId(),
						volumeName);
				// The volume is refreshed before its containing aggregate is read. Failure yields
				// null, the same as having no home node.
				NtapVolume volume = controller.getVolumes().get(volumeName);
				return getHomeNodeFromAggr(controller,
						volume.getContainingAggregate());
			} catch (Exception ex) {
				logger.log(Level.SEVERE, "Failed to update the volume/aggregate info", ex);
				return null;
			}
		} else {
			return null;
		}
	}

	protected Api getRHEVApi() {
		return rhevApi;
	}

	class VolumeRollbackAction extends RollbackAction {
		private final String controllerId;
		private final String volumeName;
		private final String className = VolumeRollbackAction.class
				.getSimpleName();

		public VolumeRollbackAction(String controllerId, String volumeName) {
			this.controllerId = controllerId;
			this.volumeName = volumeName;
		}

		@Override
		public void rollback() throws RollbackFailedException {
			logger.entering(className, "rollback", "controller = "
					+ controllerId + ", volume = " + volumeName);
			try {
				// Failures to destroy the volume are rethrown as RollbackFailedException.
				cmi.getControllerManager().destroyVolume(controllerId, volumeName);
			} catch (NaAuthenticationException | NaAPIFailedException
					| NaProtocolException | IOException e) {
				RollbackFailedException rfe = new RollbackFailedException(e);
				logger.throwing(className, "rollback", rfe);
				throw rfe;
			}
			logger.exiting(className, "rollback");
		}

		@Override
		public String getDescription() {
			return "Volume rollback for volume " + volumeName
					+ " on controller with ID " + controllerId + ".";
		}

	}

	class UnregisterSDRollbackAction extends RollbackAction {
		/**
		 * Holds the RHEV storage domain id returned by registration, not a controller volume id.
		 */
		private final String storageDomainId;
		private final String className = UnregisterSDRollbackAction.class
				.getSimpleName();

		public UnregisterSDRollbackAction(String storageDomainId) {
			this.storageDomainId = storageDomainId;
		}

		@Override
		public void rollback() throws RollbackFailedException {
			logger.entering(className, "rollback", "volume = "
					+ storageDomainId);
			try {

				StorageDomain sd = rhevApi.getStorageDomains().get(
						UUID.fromString(storageDomainId));
				Hosts hosts = rhevApi.getHosts();
				List<Host> hostList = hosts.list();
				Host host = null;

				for (Host h : hostList) {
					if (h.isSetStorageManager()) {
						host = h;
					}
				}

				if (host != null) {
					logger.finer("Setting host to " + host.getName());
					sd.setHost(host);
				}

				// Clearing the destroy and format flags makes this delete only unregister the
				// domain from RHEV. The volume itself is removed by VolumeRollbackAction.
				sd.setDestroy(null);
				sd.setFormat(null);
				sd.delete(sd, null, "");

			} catch (ServerException | IOException e) {
				RollbackFailedException rfe = new RollbackFailedException(e);
				logger.throwing(className, "rollback", rfe);
				throw rfe;
			}
			logger.exiting(className, "rollback");
		}

		@Override
		public String getDescription() {
			return "Unregister storage domain rollback for volume " + storageDomainId
					+ ".";
		}

	}
	
	/**
	 * Capacity is used plus available: 40 used and 60 available gives capacity 100 and free space
	 * 60.
	 */
	public static StorageDomainDto dtoFromStorageDomain(
			StorageDomain domain) {
		StorageDomainDto dto = new StorageDomainDto();
		dto.setId(domain.getId());
		dto.setName(domain.getName());
		dto.setAddress(domain.getStorage().getAddress());
		dto.setPath(domain.getStorage().getPath());
		dto.setFreeSpace(domain.getAvailable());
		dto.setCapacity(domain.getUsed() + domain.getAvailable());
		return dto;
	}

	protected static UserPreferencesDAO getUserPreferencesDAO() {
		return userPreferencesDAO;
	}

	protected static ControllerManagerInstance getControllerManagerInstance() {
		return cmi;
	}
}
