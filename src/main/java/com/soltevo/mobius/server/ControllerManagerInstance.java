/*
 * Keeps the server's in-memory registry of storage controllers in step with the stored controller
 * configurations and with the controller manager's live models. Discovery connects every
 * configuration in parallel, turns the returned models into ProvisioningController entries,
 * attaches pass-through vFilers and vServers to their parent, and records configurations that
 * failed to connect as unverified placeholders carrying flags. Two maps persist across calls:
 * provisioningControllers, keyed by controller id, and passthroughVControllers, from child id to
 * parent id. The public add, delete, update and lookup methods are synchronized on the instance.
 * Updates refresh a whole controller or chosen resources, and retry certain failures with growing
 * pauses.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.soltevo.mobius.server.persistence.ControllerConfiguration;
import com.soltevo.mobius.server.persistence.StorageConfiguration;
import com.soltevo.mobius.shared.ControllerFlags;
import com.soltevo.mobius.shared.UsageControls;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.data.ProvisioningPrivilege;
import com.soltevo.mobius.shared.data.VolumeWrapperPolicy;
import com.soltevo.offtap.ControllerManager;
import com.soltevo.offtap.data.NtapAdminVServer;
import com.soltevo.offtap.data.NtapConnectionInfo;
import com.soltevo.offtap.data.NtapController;
import com.soltevo.offtap.data.NtapDataVServer;
import com.soltevo.offtap.data.NtapFiler;
import com.soltevo.offtap.data.NtapNodeVServer;
import com.soltevo.offtap.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import netapp.manage.NaAPIFailedException;
import netapp.manage.NaAuthenticationException;
import netapp.manage.NaException;
import netapp.manage.NaProtocolException;

public class ControllerManagerInstance {

	/**
	 * Return type of the getNtapControllers method.
	 */
	
	private class GetNtapReturnType {
		
		/**
		 * Filled only after every connection task has finished. It holds everything the controller
		 * manager then knows, not just the controllers connected in this call.
		 */
		private Set<NtapController> controllerList;
		
		/**
		 * The pool threads in getNtapControllers write to this map concurrently, hence the
		 * synchronized wrapper. Each entry maps a configuration that failed to connect to its
		 * reason flags.
		 */
		private final Map<ControllerConfiguration, Set<ControllerFlags>> flagMap;
		
		public GetNtapReturnType(){
			controllerList = new HashSet<NtapController> ();
			flagMap = Collections.synchronizedMap(new HashMap<ControllerConfiguration, Set<ControllerFlags>>());
		}
		
		public Set<NtapController> getControllerList() {
			return controllerList;
		}
		
		public void setControllerList(Set<NtapController> s) {
			controllerList = s;
		}
		
		public Map<ControllerConfiguration, Set<ControllerFlags>> getFlagMap() {
			return flagMap;
		}
		
	}	// GetNtapReturnType
	
	
	private static final String className = ControllerManagerInstance.class.getSimpleName();
	private static final Logger logger = Logger.getLogger(ControllerManagerInstance.class.getName());

	@Inject private ControllerManager controllerManager;
	/**
	 * Once true, discovery calls without refresh return the cached map without contacting any
	 * controller.
	 */
	private boolean controllersDiscovered = false;
	/**
	 * Holds top-level controllers keyed by id, including unverified placeholders for failed
	 * configurations. Pass-through children live in their parent's vControllers map instead.
	 */
	private final Map<String, ProvisioningController> provisioningControllers = new HashMap<String, ProvisioningController>();
	/**
	 * Static, so all instances share one scratch map.
	 * getDiscoveredControllers(ControllerConfiguration, boolean) locks on it before clearing and
	 * refilling it.
	 */
	private static final Map<String, ControllerConfiguration> discoverMapHelper  = new HashMap<String, ControllerConfiguration>(5);
	/**
	 * Maps each pass-through child id to its parent's id; getParentController, and through it
	 * getController, resolve children this way.
	 */
	private final Map<String, String> passthroughVControllers = new HashMap<String, String>();
	/**
	 * Every ProvisioningPrivilege id. The constructor fills it, and setUserPrivileges grants the
	 * whole set to direct-connect vServers.
	 */
	private final Set<String> all_privileges = new HashSet<String>();
	
	@Inject private StorageConfiguration storageConfiguration;

	/**
	 * An empty list or ALL makes updateController do a full refresh; any other values select the
	 * per-resource update calls.
	 */
	public enum Resources {
	    ADAPTERS, AGGREGATES, EXPORTS, IGROUPS, ISCSI_CONNECTIONS, LICENSES
	  , LUNS, SERVICES, SNAPSHOTS, SYSTEM_INFO, VOLUMES, ALL
	}	
	
	/**
	 * Error numbers which we should retry if they 
	 * are thrown out of an update controller
	 */
	
	public static final Set<Integer> RETRYABLE_ERROR_NUM = Utils.toSet(16, 15698, 51, 52, 53,  54, 13002);

	@Inject
	public ControllerManagerInstance() {
        for (ProvisioningPrivilege pp : ProvisioningPrivilege.values()) {
            all_privileges.add(pp.getId());
        }
	}

	public ControllerManager getControllerManager() {
		return controllerManager;
	}

	/**
	 * Detaches a pass-through child, if id names one, from its parent's vControllers and from the
	 * child-to-parent map. A top-level id is left untouched. The parent entry is expected to be
	 * present in provisioningControllers.
	 */
	private void cleanPassThroughController(String id) {
		if (passthroughVControllers.containsKey(id)) {
			String parentId = passthroughVControllers.get(id);
			final ProvisioningController parent = provisioningControllers.get(parentId);
			final ProvisioningController child = parent.getVControllers().get(id);
				parent.getVControllers().remove(id);
			passthroughVControllers.remove(id);
			logger.finest("cleanPassThroughController(" + id + "): removed " + child
				+ " from passthrough map and its parent, " + parent);
		}
	}

	public synchronized void addController(ControllerConfiguration controller) {
		logger.entering(className, "addController", controller);
		// The id may earlier have been a pass-through child. Dropping that mapping first lets
		// discovery treat it as a direct-connect controller.
		cleanPassThroughController(controller.getId());
		// Discovers only this configuration, with refresh on. On a successful connection the
		// configuration's id is reset to the controller's id, so the check below uses the new id.
		Map<String, ProvisioningController> controllers = getDiscoveredControllers(controller, true);
		if (getStorageConfiguration() == null) {
			System.err.println("StorageConfiguration is NULL");
		}
		logger.finest("added controller, new controller map = " + controllers);
		// A failed connection still leaves an unverified placeholder under the configuration id,
		// so that case is persisted as well.
		if (controllers.get(controller.getId()) != null) {
			getStorageConfiguration().addController(controller);	
		}
		
		logger.exiting(className, "addController");
	}

	/**
	 * Returns the ids that could not be deleted. Example: for {a, b}, where a is unverified and b
	 * is verified but the controller manager refuses to remove b's model, a is purged and {b} is
	 * returned.
	 */
	public synchronized Set<String> deleteControllers(Set<String> controllerIds) {
		logger.entering(className, "deleteControllers", controllerIds);
		Set<String> failedDeletions = new HashSet<String>();
		for (String controllerId : controllerIds) {
			ProvisioningController controller = getController(controllerId);

			// Unverified entries, the placeholders from failed connections, are purged without the
			// controller manager's agreement. The manager is told only when a model exists.
			if (controller != null && !controller.isVerified()) {
				provisioningControllers.remove(controllerId);
				getStorageConfiguration().removeController(controllerId);

				if (controller.getModel() != null) {
					controllerManager.removeController(controller.getModel());
					// Removes every child-to-parent mapping whose parent is this controller, so
					// its children no longer resolve through getParentController.
					passthroughVControllers.values().removeAll(Collections.singleton(controllerId));

				}
				logger.finest("Unverified controller removed.");
				continue;
			}

			// A verified controller leaves the registry and storage only when the controller
			// manager reports that it removed the model.
			if ((controller != null) && controllerManager.removeController(controller.getModel())) {
				cleanPassThroughController(controllerId);
				provisioningControllers.remove(controllerId);
				passthroughVControllers.values().removeAll(Collections.singleton(controllerId));

				getStorageConfiguration().removeController(controllerId);
				logger.finest("Controller " + controller.getName() + " successfully removed.");
				continue;
			}

			// An unknown id still has any leftover mappings and its stored configuration cleared,
			// so it counts as deleted.
			if (controller == null) {
				provisioningControllers.remove(controllerId);
				passthroughVControllers.values().removeAll(Collections.singleton(controllerId));
				getStorageConfiguration().removeController(controllerId);
				logger.finest("Null controller removed from controllerManager.");
				continue;
			}

			// Reached only for a verified controller whose model the manager would not remove.
			failedDeletions.add(controllerId);
		}

		logger.exiting(className, "deleteControllers", failedDeletions);
		return failedDeletions;
	}

	/**
	 * Does a full refresh through the controller manager by the controller's own id. Unlike the
	 * String overload, it does not resolve pass-through parents, retry or reset the cached model.
	 */
	public synchronized void updateController(ProvisioningController controller) throws NaAPIFailedException {
		logger.entering(className, "updateController", controller);
		controllerManager.updateController(controller.getId());
		logger.exiting(className, "updateController");
	}

	public StorageConfiguration getStorageConfiguration() {
		return storageConfiguration;
	}

	/**
	 * Rebuilds an id-keyed map from storage on each call. Discovery re-keys this fresh map as
	 * connections succeed.
	 */
	private Map<String, ControllerConfiguration> getControllers() {
		logger.entering(className, "getControllers");

		Collection<ControllerConfiguration> controllers = getStorageConfiguration().getControllers();
		Map<String, ControllerConfiguration> controllerConfigs = new HashMap<String, ControllerConfiguration>();
		for (ControllerConfiguration config : controllers) {
			controllerConfigs.put(config.getId(), config);
		}

		logger.exiting(className, "getControllers", controllerConfigs);
		return controllerConfigs;
	}

	public synchronized Map<String, ProvisioningController> getDiscoveredControllers() {
		return getDiscoveredControllers(false);
	}

	/**
	 * Passes every stored configuration. With refresh false after an earlier discovery has
	 * completed, the cached map comes back unchanged.
	 */
	public synchronized Map<String, ProvisioningController> getDiscoveredControllers(boolean refresh) {
		return getDiscoveredControllers(getControllers(), refresh);
	}

	/**
	 * Connects every configuration concurrently on a ten-thread pool, then waits for as many
	 * completions as there were configurations. A successful task moves its configuration to the
	 * key of the connected controller's id, which lets later discovery steps find a configuration
	 * by controller id. A failed task records a flag for the configuration instead.
	 */
	public GetNtapReturnType getNtapControllers (final Map<String, ControllerConfiguration> controllerConfigs) {
		logger.entering(className, "getNtapControllers");

		final GetNtapReturnType ret = new GetNtapReturnType();
		final ControllerManager controllerManager = getControllerManager();

		logger.finest("Configuration storage returned " + controllerConfigs.size() + " controller configurations");
		logger.finest(controllerConfigs.toString());

		ExecutorService execService = Executors.newFixedThreadPool(10);
		final ExecutorCompletionService<NtapConnectionInfo> completionService = new ExecutorCompletionService<NtapConnectionInfo>(execService);

		// The pool threads re-key controllerConfigs, one at a time, so the configs are walked and counted from a copy.
		final List<ControllerConfiguration> configs = new ArrayList<ControllerConfiguration>(controllerConfigs.values());
		for (final ControllerConfiguration config : configs) {
			completionService.submit(
				new Callable<NtapConnectionInfo>() {
					@Override
					public NtapConnectionInfo call() {
						// Builds the connection info from the configuration's address, port,
						// credentials, SSL flag and name. The waiting loop never reads the value
						// returned here.
						final NtapConnectionInfo connectionInfo = new NtapConnectionInfo();
						connectionInfo.setConnectIpAddress(config.getAddress());
						connectionInfo.setConnectPort(config.getPort());
						connectionInfo.setConnectUserName(config.getUsername());
						connectionInfo.setConnectPassword(config.getPassword());
						connectionInfo.setConnectSSL(config.isSsl());
						connectionInfo.setName(config.getName());

						logger.finest("adding connection " + connectionInfo);
						try {
							NtapController controller = controllerManager.addConnection(connectionInfo);
							// now update the id for the configuration file.
							synchronized (configs) {
								controllerConfigs.remove(config.getId());
								// The configuration object is changed in place, so the caller and
								// the map both see the controller's id afterwards.
								config.setId(controller.getId());
								controllerConfigs.put(config.getId(),config);
							}
							
						}
						catch (NaAuthenticationException e) {
							// Authentication failures get their own flag; the listed protocol, API
							// and I/O failures all map to UNKNOWN.
							ret.getFlagMap().put(config, Utils.toSet(ControllerFlags.FAILED_AUTHENTICATION));
						}
						
						catch (NaProtocolException | NaAPIFailedException | IOException e) {
							ret.getFlagMap().put(config, Utils.toSet(ControllerFlags.UNKNOWN));
						}
						return connectionInfo;
					}
				});

		}

		// take() blocks until the next task finishes. Its result is ignored because each task has
		// already written its outcome into the shared maps.
		for (int i = 0; i < configs.size(); i++) {
			try {
				completionService.take();
			}
			catch (InterruptedException ie) {
				logger.finer(ie.getMessage());
			}
		}
		execService.shutdown();
		// Copies everything the manager now holds, which can include controllers from earlier
		// discoveries and their vFilers and vServers; the next phase prunes those.
		final Set<NtapController> controllers = new HashSet<NtapController> (controllerManager.getControllers());
		ret.setControllerList(controllers);
		
		logger.exiting(className, "getNtapControllers", ret);
		return ret;
	}

	/**
	 * Wraps one configuration in the shared scratch map. The lock covers the whole discovery, so
	 * no other caller can clear the map while it is in use.
	 */
	public Map<String, ProvisioningController> getDiscoveredControllers(ControllerConfiguration controllerConfig, boolean refresh) {
		synchronized (discoverMapHelper) {
			discoverMapHelper.clear();
			discoverMapHelper.put(controllerConfig.getId(), controllerConfig);
			return getDiscoveredControllers(discoverMapHelper, refresh);
		}
	}

	/**
	 * Runs in phases: forget refreshed entries, connect and prune models already processed, build
	 * entries for direct-connect controllers, link pass-through children, then add placeholders
	 * for failed configurations. It returns the live registry itself, not a copy.
	 */
	public Map<String, ProvisioningController> getDiscoveredControllers(Map<String, ControllerConfiguration> controllerConfigs, boolean refresh) {
		logger.entering(className, "getDiscoveredControllers", controllerConfigs);

		if (controllersDiscovered && !refresh) {
			logger.finest("Initial controllers already discovered.");

			logger.exiting(className, "getDiscoveredControllers", provisioningControllers);
			return provisioningControllers;
		}

		// For each refreshed id, removes the entry, every child id listed under it and any
		// pass-through mapping. The phases below then rebuild these ids instead of skipping them
		// as already processed.
		if (refresh) {
			logger.finest("Refreshing controller data.");
			for (String configId : controllerConfigs.keySet()) {
				ProvisioningController p = provisioningControllers.get(configId);
				if (p != null) {
					for (String vId : p.getVControllers().keySet()) {
						provisioningControllers.remove(vId);
						passthroughVControllers.remove(vId);
					}
					provisioningControllers.remove(configId);

				}
				passthroughVControllers.remove(configId);
			}
		}

		final GetNtapReturnType getControllerValue = getNtapControllers (controllerConfigs);
		final Set<NtapController> controllers = getControllerValue.getControllerList();
		final Map<ControllerConfiguration, Set<ControllerFlags>> flagMap = getControllerValue.getFlagMap();
		/*
		 * The controller list returned by the controller manager can contain
		 * previously discovered controllers & their vFilers/vServers & Admin
		 * vServers.
		 * 
		 * In this initial parsing, we will discard all the duplicates &
		 * obsolete objects.
		 */

		synchronized (provisioningControllers) {
			// Drops already registered ids from this pass, except a filer that now reports a
			// physical filer. That filer was registered as direct connect and must be rebuilt as
			// pass-through, so its entry is removed and the model kept.
			Iterator<NtapController> controllerIterator = controllers.iterator();
			while (controllerIterator.hasNext()) {
				NtapController ntapController = controllerIterator.next();

				if (provisioningControllers.containsKey(ntapController.getId())) {
					if (ntapController instanceof NtapFiler
							&& ((NtapFiler) ntapController).getPhysicalFiler() != null) {
						/*
						 * Previously discovered controllers must be reprocessed
						 * when they change from a direct connect controller to
						 * a passthrough controller.
						 */

						logger.finest("reprocessing " + ntapController + "since it was previously processed as direct connect but is now passthrough");
						provisioningControllers.remove(ntapController.getId());

					} else {
						logger.finest("skipping over " + ntapController + " since it was already processed.");
						controllerIterator.remove();
					}
				}

				else if (passthroughVControllers.containsKey(ntapController.getId())) {
					// Known pass-through children are skipped too; they stay attached to their
					// parent.
					logger.finest("skipping over " + ntapController + " since it was already processed.");
					controllerIterator.remove();
				}
			}
		}

		for (NtapController ntapController : controllers) {
			logger.finest("working on " + ntapController.getName() + " [" + ntapController.getId() + "]");

			// Builds a fresh entry for each remaining model. Pass-through vFilers and data
			// vServers are deferred, unless they were configured directly; then they are treated
			// as direct-connect controllers.
			ProvisioningController provisioningController = new ProvisioningController(ntapController);
			final String id = ntapController.getId();
			if (provisioningController.isPassThroughVFiler() ||
					provisioningController.isPassThroughDataVServer()) {
				if (!controllerConfigs.containsKey(id)) {
					logger.finest(provisioningController.getName() + " is a pass-through controller... will deal with it shortly.");
					continue;
				}
				// be sure to update vFiler name & version
				try {
					// Refreshing here picks up the current vFiler name and version for a directly
					// configured pass-through. A failure is logged, and the entry keeps its
					// existing model.
					controllerManager.updateController(id);
					provisioningController.setModel(controllerManager.getController(id));
				} catch (NaAPIFailedException e) {
					logger.finer("Failed to update " + ntapController.getName() + " as a direct-connect controller");
					logger.throwing(className, "getDiscoveredControllers", e);
				}
			}

			// Lookup by controller id works because successful connections re-keyed the
			// configurations. A model with no configuration, such as a child from an earlier
			// discovery, keeps the entry's defaults.
			final ControllerConfiguration config = controllerConfigs.get(id);
			if (config != null) {
				setUsables(provisioningController, config.getUsageControls());
				setVolumeWrapper(provisioningController, config.getVolumeWrapperPolicy());
				setUserPrivileges(provisioningController, config.getUserPrivileges());
			}
			
			provisioningControllers.put(id, provisioningController);
		}

		// Second pass over the same models. Registered admin vServers get their children linked;
		// unregistered models, which are the deferred pass-throughs, are attached to their
		// physical filer.
		for (NtapController ntapController : controllers) {
			final String id = ntapController.getId();
			if (provisioningControllers.containsKey(id)) {
				final ProvisioningController provisioningController = provisioningControllers.get(id);

				if (provisioningController.isAdminVServer()) {
					// An admin vServer with no usable child vServers is unregistered and flagged
					// NO_USABLE_VCONTROLLERS, under a configuration rebuilt from its model with
					// port 0. The placeholder loop below then puts an unverified entry back under
					// the same id.
					if (provisioningController.getVControllers().isEmpty()) {
						provisioningControllers.remove(id);

						final ControllerConfiguration cc = new ControllerConfiguration(
								ntapController.getId(), 
								ntapController.getName(), ntapController.getConnectIpAddress(),
								0 /* port */, 
								ntapController.getConnectUserName(), 
								ntapController.getConnectPassword(), 
								ntapController.isConnectSSL());
						final Set<ControllerFlags> flagSet = new HashSet<ControllerFlags>();
						flagSet.add(ControllerFlags.NO_USABLE_VCONTROLLERS);
						flagMap.put(cc, flagSet);
					}
					else {
						// Maps each child to the admin vServer; the child inherits its usables,
						// volume wrapper and privileges.
						for (ProvisioningController vserver : provisioningController.getVControllers().values()) {
							passthroughVControllers.put(vserver.getId(), provisioningController.getId());
							setUsables(vserver, provisioningController);
							setVolumeWrapper(vserver, provisioningController);
							setUserPrivileges(vserver, provisioningController.getPrivileges());

						}
					}
				}
			}

			else {
				ProvisioningController provisioningController = new ProvisioningController(ntapController);

				// Only pass-through vFilers are attached in this branch. A vFiler that reports no
				// physical filer is logged and skipped.
				if (provisioningController.isPassThroughVFiler()) {
					final NtapFiler ntapFiler = (NtapFiler)ntapController;
					final NtapFiler physicalFiler = ntapFiler.getPhysicalFiler();

					if (physicalFiler == null) {
						logger.finer("vFiler without a pFiler exception: " + ntapFiler.getName());
						continue;
					}
					logger.finest(ntapFiler.getName() + " has physical filer " + physicalFiler.getName());
					logger.finest("working on " + ntapController.getName() + " [" + ntapController.getId() + "]");

					// Looks up the parent by the physical filer's id; the first pass is expected
					// to have registered it. The child is recorded both in the mapping and in the
					// parent's vControllers.
					ProvisioningController parentController = provisioningControllers.get(physicalFiler.getId());

					passthroughVControllers.put(ntapFiler.getId(), physicalFiler.getId());

					setUsables(provisioningController, parentController);
					setVolumeWrapper(provisioningController, parentController);
					setUserPrivileges(provisioningController, parentController.getPrivileges());
					
					parentController.getVControllers().put(provisioningController.getId(), provisioningController);
				}
			}
		}

		/*
		 * Controller configs that could not be connected are added as
		 * unverified ProvisioningController instances carrying their flags,
		 * so the management tool can perform some correction.
		 */
		for (Map.Entry<ControllerConfiguration, Set<ControllerFlags>> e : flagMap.entrySet()) {
			// Each flagged configuration becomes a synthetic filer with version "-" and the
			// configuration id, wrapped as an unverified entry carrying the flags. Example: a
			// configuration rejected for bad credentials ends up under its own id, flagged
			// FAILED_AUTHENTICATION.
			final ControllerConfiguration config = e.getKey();
			final NtapConnectionInfo connectionInfo = new NtapConnectionInfo();
			connectionInfo.setConnectIpAddress(config.getAddress());
			connectionInfo.setConnectPort(config.getPort());
			connectionInfo.setConnectUserName(config.getUsername());
			connectionInfo.setConnectPassword(config.getPassword());
			connectionInfo.setConnectSSL(config.isSsl());
			connectionInfo.setName(config.getName());

			final NtapFiler filer = new NtapFiler(connectionInfo);
			filer.setVersion("-");
			filer.setId(config.getId());
			final ProvisioningController p = new ProvisioningController(filer);
			p.setFlags(e.getValue());
			p.setVerified(false);
			provisioningControllers.put(p.getId(), p);
		}

		// Set even when every connection failed, so later calls without refresh return this map.
		controllersDiscovered = true;

		logger.exiting(className, "getDiscoveredControllers", provisioningControllers);
		return provisioningControllers;
	}

	/**
	 * Works from the cached discovery without refresh and asks the controller manager to fetch
	 * ASUP state for each model. A filer counts when ASUP is enabled on it, and an admin vServer
	 * when at least one node vServer has it enabled. Other kinds are skipped.
	 */
	public synchronized List<String> getAsupEnableControllers() throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		ArrayList<String> controllerList = new ArrayList<String>();
		final Map<String, ProvisioningController> discoveredControllers = getDiscoveredControllers();

		for (ProvisioningController contrl : discoveredControllers.values()) {
			final NtapController ntapControl = contrl.getModel();

			if (contrl.isFiler()) {
				final NtapFiler filer = (NtapFiler) ntapControl;
				controllerManager.getAsupInfo(filer);
				if (filer.isAsupEnabled())
					controllerList.add(filer.getId());
			} else if (ntapControl instanceof NtapAdminVServer) {
				controllerManager.getAsupInfo(ntapControl);
				boolean containsAsup = false;
				for (NtapNodeVServer node : ((NtapAdminVServer) ntapControl).getNodeVServers().values()) {
					if (node.isAsupEnabled()) {
						containsAsup = true;
						break;
					}
				}
				if (containsAsup)
					controllerList.add(ntapControl.getId());

			}

		}

		return controllerList;

	}
	/**
	 * Replaces the controller's usable aggregate, interface and volume names. With controls from a
	 * configuration, the lock flag and names are copied. With null, every aggregate, interface and
	 * volume in the model becomes usable, and the lock flag keeps its current value.
	 */
	private void setUsables(ProvisioningController controller, UsageControls usageControls) {
		logger.finest("Controller name: " + controller.getName());

		final UsageControls controllerUsables = controller.getUsables();
		final Set<String> aggregateNames, interfaceNames, volumeNames;

		if (usageControls != null) {
			logger.finest("setting usables " + usageControls);

			controllerUsables.setLocked(usageControls.isLocked());
			aggregateNames = usageControls.getUsableAggregateNames();
			interfaceNames = usageControls.getUsableInterfaceNames();
			volumeNames = usageControls.getUsableVolumeNames();
		} else {
			logger.finest("initializing usables from model.");
			NtapController ntapController = controller.getModel();
			aggregateNames = ntapController.getAggregates().keySet();
			interfaceNames = ntapController.getInterfaces().keySet();
			volumeNames = ntapController.getVolumes().keySet();
		}

		// Clearing first makes this a replacement, so names from an earlier configuration do not
		// linger.
		controllerUsables.getUsableAggregateNames().clear();
		controllerUsables.getUsableAggregateNames().addAll(aggregateNames);
		controllerUsables.getUsableInterfaceNames().clear();
		controllerUsables.getUsableInterfaceNames().addAll(interfaceNames);
		controllerUsables.getUsableVolumeNames().clear();
		controllerUsables.getUsableVolumeNames().addAll(volumeNames);

		logger.finest("    Locked: " + controllerUsables.isLocked());
		logger.finest("Aggregates: " + controllerUsables.getUsableAggregateNames());
		logger.finest("Interfaces: " + controllerUsables.getUsableInterfaceNames());
		logger.finest("   Volumes: " + controllerUsables.getUsableVolumeNames());
	}

	/**
	 * With a policy, all five settings are copied. With null, only the create-wrapper and
	 * reserve-space flags are reset to false; the other three keep their current values.
	 */
	private void setVolumeWrapper(ProvisioningController controller, VolumeWrapperPolicy volumeWrapper) {
		logger.finest("Controller name: " + controller.getName());

		VolumeWrapperPolicy vwp = controller.getVolumeWrapper();

		logger.finest("old volume wrapper settings-");
		logger.finest("    Create vol wrapper: " + vwp.isCreateVolumeWrapper());
		logger.finest("Delete vol if last LUN: " + vwp.isDeleteVolumeIfLastLun());
		logger.finest("     Reserve vol space: " + vwp.isReserveVolumeSpace());
		logger.finest("  Thin prov vol clones: " + vwp.isThinProvisionVolumeClones());
		logger.finest("    Vol wrapper buffer: " + vwp.getVolumeWrapperBuffer());

		if (volumeWrapper != null) {
			logger.finest("setting volume wrapper policy " + volumeWrapper);

			vwp.setCreateVolumeWrapper(volumeWrapper.isCreateVolumeWrapper());
			vwp.setDeleteVolumeIfLastLun(volumeWrapper.isDeleteVolumeIfLastLun());
			vwp.setReserveVolumeSpace(volumeWrapper.isReserveVolumeSpace());
			vwp.setThinProvisionVolumeClones(volumeWrapper.isThinProvisionVolumeClones());
			vwp.setVolumeWrapperBuffer(volumeWrapper.getVolumeWrapperBuffer());

		} else {
			logger.finest("getting defaults from user preferences");
			vwp.setCreateVolumeWrapper(false);
			vwp.setReserveVolumeSpace(false);

		}

		logger.finest("new volume wrapper settings-");
		logger.finest("    Create vol wrapper: " + vwp.isCreateVolumeWrapper());
		logger.finest("Delete vol if last LUN: " + vwp.isDeleteVolumeIfLastLun());
		logger.finest("     Reserve vol space: " + vwp.isReserveVolumeSpace());
		logger.finest("  Thin prov vol clones: " + vwp.isThinProvisionVolumeClones());
		logger.finest("    Vol wrapper buffer: " + vwp.getVolumeWrapperBuffer());
	}

	/**
	 * Unlike the configuration variant, this adds the parent's aggregate and interface names to
	 * the child's existing sets without clearing them, and copies no volume names. The lock flag
	 * follows the parent.
	 */
	public void setUsables(ProvisioningController vController, ProvisioningController parentController) {
		logger.finest("vController: " + vController.getName() + ", Parent controller: " + parentController.getName());

		UsageControls usageControls = parentController.getUsables();
		if (usageControls != null) {
			logger.finest("setting vfiler usables " + usageControls);
			vController.getUsables().setLocked(usageControls.isLocked());
			vController.getUsables().getUsableAggregateNames().addAll(usageControls.getUsableAggregateNames());
			vController.getUsables().getUsableInterfaceNames().addAll(usageControls.getUsableInterfaceNames());
		}
	}

	/**
	 * Copies all five volume wrapper settings from the parent onto the child's own policy object.
	 */
	public void setVolumeWrapper(ProvisioningController vController, ProvisioningController parentController) {
		logger.finest("vController: " + vController.getName() + ", Parent controller: " + parentController.getName());

		VolumeWrapperPolicy volumeWrapper = parentController.getVolumeWrapper();
		if (volumeWrapper != null) {
			logger.finest("setting vfiler volume wrapper policy " + volumeWrapper);
			vController.getVolumeWrapper().setCreateVolumeWrapper(volumeWrapper.isCreateVolumeWrapper());
			vController.getVolumeWrapper().setDeleteVolumeIfLastLun(volumeWrapper.isDeleteVolumeIfLastLun());
			vController.getVolumeWrapper().setReserveVolumeSpace(volumeWrapper.isReserveVolumeSpace());
			vController.getVolumeWrapper().setThinProvisionVolumeClones(volumeWrapper.isThinProvisionVolumeClones());
			vController.getVolumeWrapper().setVolumeWrapperBuffer(volumeWrapper.getVolumeWrapperBuffer());
		}

	}

	/**
	 * A direct-connect vServer always gains every known privilege and ignores the given set.
	 * Otherwise, a non-null set replaces the current privileges, and null leaves them unchanged.
	 */
	private void setUserPrivileges(ProvisioningController controller, Set<String> privileges) {
		logger.finest("Controller: " + controller.getName());
		logger.finest("old privileges: " + controller.getPrivileges());

		if (controller.isDirectConnectVServer()) {
			logger.finest("adding ALL privileges to direct-connect vserver " + controller.getName());
			controller.getPrivileges().addAll(all_privileges);
		} else if (privileges != null) {
			logger.finest("new privileges: " + privileges);
			controller.getPrivileges().clear();
			controller.getPrivileges().addAll(privileges);
		} else {
			logger.finest("privileges NOT modified");
		}
	}

	/**
	 * An overload of update controller
	 * - updates the given resources, or the entire controller when none or ALL are given
	 * 
	 * @param controllerId
	 * @throws IOException
	 * @throws NaProtocolException 
	 * @throws NaAuthenticationException 
	 * @throws NaAPIFailedException 
	 */	
	public synchronized ProvisioningController updateController(String controllerId, Resources...resource) 
			throws IOException, NaAPIFailedException, NaAuthenticationException, NaProtocolException {
		// Passes no configuration and starts at attempt 0, so only models are refreshed; the
		// usables, privileges and volume wrapper settings stay as they are.
		return updateController(controllerId, null, resource);
	}
	
	
	/**
	 * Updates the controller starting at the first attempt.
	 * 
	 * @param controllerId
	 * @param config
	 * @throws IOException 
	 */
	private ProvisioningController updateController(String controllerId, ControllerConfiguration config, Resources...resource) 
					throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		// Attempt 0 is the first call; retryUpdateController maps it to the shortest pause.
		return updateController(controllerId, config, 0, resource);
	}
	

	/**
	 * This routine throws four exception
	 * 1. IOException
	 * 2. NaAPIFailedException
	 * 3. NaAuthenticationException
	 * 4. NaProtocolException
	 * 
	 * @param controllerId  -- the controller id
	 * @param config        -- new connection and settings information, or null to keep the current ones
	 * @param attempt       -- current attempt number, starting at 0
	 * @param resource      -- resources to be updated
	 * @return              -- the updated controller
	 * @throws IOException
	 * @throws NaAPIFailedException
	 * @throws NaAuthenticationException
	 * @throws NaProtocolException
	 */
	private ProvisioningController updateController(String controllerId, ControllerConfiguration config, int attempt, Resources...resource) 
				throws IOException, NaAPIFailedException, NaAuthenticationException, NaProtocolException {
		logger.finest("Controller ID: " + controllerId);
		// A null varargs array becomes an empty list, which selects a full update.
		// unfinishedResources starts as a copy and loses each resource as its update succeeds, so
		// a retry redoes only what is left.
		List<Resources> resources = Arrays.asList(resource != null ? resource : new Resources[0]);
		Set<Resources> unfinishedResources = new HashSet<Resources>(resources);
		ProvisioningController provController = getController(controllerId);
		// A pass-through vFiler is refreshed through its parent's id, while provController stays
		// the child; a missing parent fails with error 911. Retries launched from here carry the
		// parent's id.
		if (provController.isPassThroughVFiler()) {
			ProvisioningController parent = getParentController(controllerId);
			
			if (parent != null) {
				controllerId = parent.getId();
				logger.finest(provController + " is a pass-through controller, will use its parent's ID: " + controllerId);
			}
			else throw new NaAPIFailedException(911, provController.getName() + " lost its parent.");
		}
		
		// A non-null configuration rewrites the model's connection settings in place, reapplies
		// usables, privileges and volume wrapper, then pushes them down to any children.
		if (config != null) {
			logger.finest("updating controller credentials and connection information.");
			/*
			 * update any connect information
			 */
			logger.finest("old connect information-");
			NtapController controller = provController.getModel();
			logger.finest(" Address: " + controller.getConnectIpAddress());
			logger.finest("    Port: " + controller.getConnectPort());
			logger.finest("     SSL: " + controller.isConnectSSL());
			logger.finest("Username: " + controller.getConnectUserName());
			
			controller.setConnectIpAddress(config.getAddress());
			controller.setConnectPort(config.getPort());
			controller.setConnectSSL(config.isSsl());
			controller.setConnectUserName(config.getUsername());
			controller.setConnectPassword(config.getPassword());
			
			logger.finest("\n");
			logger.finest("new connect information-");
			logger.finest(" Address: " + controller.getConnectIpAddress());
			logger.finest("    Port: " + controller.getConnectPort());
			logger.finest("     SSL: " + controller.isConnectSSL());
			logger.finest("Username: " + controller.getConnectUserName());

			logger.finest("updating usables, privileges and volume wrapper settings");
			setUsables(provController, config.getUsageControls());
			setUserPrivileges(provController, config.getUserPrivileges());
			setVolumeWrapper(provController, config.getVolumeWrapperPolicy());
			if (!provController.getVControllers().isEmpty()) {
				logger.finest("updating child vserver/vfiler settings as well");
				for (ProvisioningController vController : provController.getVControllers().values()) {
					// Children of an admin vServer keep their own usables. Children of other
					// controllers gain the parent's aggregates and interfaces and take its lock
					// flag.
					if (!provController.isAdminVServer()) {
						setUsables(vController, provController);
					}
					setVolumeWrapper(vController, provController);
					setUserPrivileges(vController, provController.getPrivileges());
				}
			}
		}
		else logger.finest("will NOT update usables, privileges nor volume wrapper settings as the config is null");

		// On a full update only NaAPIFailedException is retried; other exceptions from the
		// controller manager propagate unchanged.
		if (resources.isEmpty() || resources.contains(Resources.ALL)) {
			logger.finest(provController.getName() + " will be fully updated");

			try {
				controllerManager.updateController(controllerId);
			} catch (NaAPIFailedException nafe) {
				return retryUpdateController(controllerId, config, attempt, unfinishedResources, nafe);
			}
			
			final NtapController ntapController = controllerManager.getController(controllerId);
			// An admin vServer's children are rebuilt from the refreshed model and mapped to it as
			// pass-through controllers. Each one inherits the admin vServer's usables, volume
			// wrapper and privileges.
			if (ntapController instanceof NtapAdminVServer) {
				ProvisioningController provAdminVServer = provController;
				// Drops the old children's mappings and empties the child map before rebuilding,
				// so vServers that no longer exist disappear.
				passthroughVControllers.values().removeAll(Collections.singleton(provAdminVServer.getId()));
				provAdminVServer.getVControllers().clear();
				for (NtapDataVServer vserver : ((NtapAdminVServer)ntapController).getvServers()) {
					final ProvisioningController provVServer = new ProvisioningController(vserver);
					setUsables(provVServer, provAdminVServer);
					setVolumeWrapper(provVServer, provAdminVServer);
					setUserPrivileges(provVServer, provAdminVServer.getPrivileges());
					provAdminVServer.getVControllers().put(provVServer.getId(), provVServer);
					passthroughVControllers.put(provVServer.getId(), provAdminVServer.getId());
				}
			}
		} else {
			logger.finest(provController.getName() + " will only update " + resources);

			try {
				// Refreshes resources in this fixed order; the first failure stops the sequence
				// and hands the unfinished set to the retry. Example: for {LUNS, VOLUMES}, if LUNS
				// succeeds and VOLUMES fails with a retryable error, the retry after 10 seconds
				// asks for VOLUMES only.
				if (resources.contains(Resources.ADAPTERS)) {
					controllerManager.updateAdapters(controllerId);
					unfinishedResources.remove(Resources.ADAPTERS);
				}
				if (resources.contains(Resources.AGGREGATES)) {
					controllerManager.updateAggregates(controllerId);
					unfinishedResources.remove(Resources.AGGREGATES);
				}
				if (resources.contains(Resources.EXPORTS)) {
					controllerManager.updateExports(controllerId);
					unfinishedResources.remove(Resources.EXPORTS);
				}
				if (resources.contains(Resources.IGROUPS)) {
					controllerManager.updateIGroups(controllerId);
					unfinishedResources.remove(Resources.IGROUPS);
				}
				if (resources.contains(Resources.ISCSI_CONNECTIONS)) {
					controllerManager.updateISCSIConnections(controllerId);
					unfinishedResources.remove(Resources.ISCSI_CONNECTIONS);
				} 
				if (resources.contains(Resources.LUNS)) {
					controllerManager.updateLuns(controllerId);
					unfinishedResources.remove(Resources.LUNS);
				}
				if (resources.contains(Resources.SYSTEM_INFO)) {
					controllerManager.updateSystemInfo(controllerId);
					unfinishedResources.remove(Resources.SYSTEM_INFO);
				}
				if (resources.contains(Resources.SNAPSHOTS)) {
					controllerManager.updateSnapshots(controllerId);
					unfinishedResources.remove(Resources.SNAPSHOTS);
				}
				if (resources.contains(Resources.VOLUMES)) {
					controllerManager.updateVolumes(controllerId);
					unfinishedResources.remove(Resources.VOLUMES);
				}
				if (resources.contains(Resources.LICENSES)) {
					controllerManager.updateLicenses(controllerId);
					unfinishedResources.remove(Resources.LICENSES);
				}
				if (resources.contains(Resources.SERVICES)) {
					controllerManager.updateServices(controllerId);
					unfinishedResources.remove(Resources.SERVICES);
				}
				
			}
			catch (NaException nae) {
				// retry the specific resources
				return retryUpdateController(controllerId, config, attempt, unfinishedResources, nae);
			}
		}
		
		
		// let's make sure we grab the updates before sending them over
		provController.setModel(controllerManager.getController(provController.getId()));
		
		
		return provController;
	}

	/**
	 * Retries API failures whose error number is in RETRYABLE_ERROR_NUM, and authentication
	 * failures; anything else is rethrown. Attempts 0, 1 and 2 pause 10, 20 and 30 seconds before
	 * calling updateController again, so at most four tries are made. From attempt 3 on, the
	 * exception is rethrown.
	 */
	ProvisioningController retryUpdateController(String controllerId, ControllerConfiguration config,  int attempt, 
																							 Set<Resources> unfinishedResources, NaException nae) 
			throws IOException, NaAPIFailedException, NaAuthenticationException, NaProtocolException {
		
		logger.finest("retryUpdateController: attempt=" + attempt + 
								" Called due to Exception:" + nae.getLocalizedMessage());
		boolean needToRetry = false;
		
		if (nae instanceof NaAPIFailedException) {
			NaAPIFailedException nafe = (NaAPIFailedException)nae;
			if (RETRYABLE_ERROR_NUM.contains(nafe.getErrno())) {
				needToRetry = true;
			}
		}
		else if (nae instanceof NaAuthenticationException) {
			needToRetry = true;
		} else {
			logger.finest("retryUpdateController: " + nae.getLocalizedMessage() + " is not something we retry for.");
		}
		
		try {
			
			if (!needToRetry) 
				throw nae;

			
			switch (attempt) {
			case 0:
				try {
					Thread.sleep(10000);
				}
				catch (InterruptedException e) {
					// An interrupted pause is logged, and the retry goes ahead anyway.
					logger.warning("retryUpdateController: hit an InterruptedException");
				}
				break;
			case 1:
				try {
					Thread.sleep(20000);
				}
				catch (InterruptedException e) {
					logger.warning("retryUpdateController: hit an InterruptedException");
				}
				break;
			case 2:
				try {
					Thread.sleep(30000);
				}
				catch (InterruptedException e) {
					logger.warning("retryUpdateController: hit an InterruptedException");
				}
				break;
			default:
				throw nae;
			}
		
			attempt++;
			// Passes on only the unfinished resources. An empty set makes the retry a full update,
			// as the original call was.
			return updateController(controllerId, config, attempt, unfinishedResources.toArray(new Resources[0]));
		
		} catch (NaAPIFailedException e) {
			throw e;
		} catch (NaAuthenticationException e) {
			throw e;
		} catch (NaProtocolException e) {
			throw e;
		} catch (Exception e) {
			// The three declared NaException types pass through unchanged. Any other exception,
			// including an IOException from the retried call or another NaException subtype, is
			// logged and replaced by an NaAPIFailedException with error 1234.
			logger.throwing(className, "retryUpdateController", e);
			throw new NaAPIFailedException(1234, "retryUpdateController() failed.");
		}
	}
	
	
	/**
	 * Retries logic for certain fixable errors.
	 * 
	 * @param tooManyTries         -- how many times to retry
	 * @param currentTry           -- the current attempt at making the call, where an initial attempt would be 0
	 * @param nae                  -- the NaException that was generated when the call was first made
	 * @param secondsToSleep       -- an amount of time (in seconds) to sleep before attempting the call
	 *
	 * @return                     -- will indicate that we should retry
	 * @throws NaException         -- the caller is to rethrow the NaException unless we indicated they should retry
	 */
	
	public static boolean retryAfterNaException(int tooManyTries, int currentTry, NaException nae, int secondsToSleep) throws NaException {

		// Example: with tooManyTries 3, calls with currentTry 0, 1 and 2 may sleep and return
		// true, and currentTry 3 rethrows.
		if (currentTry >= tooManyTries) {
			throw nae;
		}
		// Retryable API failures and authentication failures both sleep secondsToSleep seconds,
		// computed in int milliseconds. Everything else is rethrown to the caller.
		if (nae instanceof NaAPIFailedException) {
			final NaAPIFailedException nafe = (NaAPIFailedException)nae;
			if (!RETRYABLE_ERROR_NUM.contains(nafe.getErrno())) {
				throw nafe;
			}
			
			try {
				Thread.sleep(secondsToSleep*1000);
			}
			catch (InterruptedException e) {
				logger.throwing(className, "retryAfterNaException", e);
			}
		}
		else if (nae instanceof NaAuthenticationException) {
			
			try {
				Thread.sleep(secondsToSleep*1000);
			}
			catch (InterruptedException e) {
				logger.throwing(className, "retryAfterNaException", e);
			}
		}
		else {
			throw nae;
		} 
		
		logger.finest("retryAfterNaException: returning true after sleeping for " + secondsToSleep + " becuase of " + nae.getMessage());
		return true;
	
		
	}

	/**
	 * Looks up a top-level entry first, then a pass-through child through its parent. A verified
	 * entry gets a fresh model from the controller manager by its own id, while an unverified
	 * placeholder keeps its synthetic filer. Returns null for an unknown id.
	 */
	public synchronized ProvisioningController getController(String id) {
		logger.finest("getController(" + id + "): starting");

		ProvisioningController controller = provisioningControllers.get(id);
		if (controller == null) {
			controller = getParentController(id);
			if (controller != null) {
				controller = controller.getVControllers().get(id);
			}
		}

		if (controller != null && controller.isVerified()) {
			controller.setModel(controllerManager.getController(controller.getId()));
		}

		logger.finest("getController(" + id + "): returning " + controller);
		return controller;
	}

	/**
	 * Returns null when the id is not a mapped child, or when its parent is no longer registered.
	 */
	private synchronized ProvisioningController getParentController(String childId) {
		ProvisioningController parent = null;
		String parentId = passthroughVControllers.get(childId);

		if (parentId != null) {
			parent = provisioningControllers.get(parentId);
		}

		return parent;
	}

	/**
	 * Holds discovered controllers and any exceptions; a null argument leaves the matching field
	 * as an immutable empty set.
	 */
	class DiscoverControllerResults {

		private Set<Exception> exceptions = Collections.emptySet();
		private Set<NtapController> controllers = Collections.emptySet();

		public DiscoverControllerResults(Set<NtapController> controllers, Set<Exception> exceptions) {
			if (controllers != null) this.controllers = controllers;
			if (exceptions != null) this.exceptions = exceptions;
		}

		public Set<NtapController> getControllers() {
			return controllers;
		}

		public Set<Exception> getExceptions() {
			return exceptions;
		}

	}

}
