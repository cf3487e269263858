package com.soltevo.mobius.shared.volume;

import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.shared.BlockType;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.offtap.data.NtapAdminVServer;
import com.soltevo.offtap.data.NtapAggregate;
import com.soltevo.offtap.data.NtapDataVServer;
import com.soltevo.offtap.data.NtapNodeVServer;

import java.io.Serializable;

public class VolumeMaximumManager implements Serializable{
	private static final long serialVersionUID = 2445637868831948320L;
	
	// Mobius objects
	private VolumeMaximum volumeMaximum;
	
	/** Public default constructor. */
	public  VolumeMaximumManager(){
	}
	
	/** Public constructor. */
	public VolumeMaximumManager(VolumeMaximum volumeMaximum){
		this.volumeMaximum = volumeMaximum;
	}
	
	/** Method to return the max dense volume size based on ONTAP version, Ontap controller, Ontap controller block type. */
	public long getMaxDenseVolSize(ProvisioningController controller, NtapAggregate aggr) {
		StorageController volSizes = getVolSizes(controller, aggr);
		long size;
		// Only an exact 32-bit block type value selects the 32-bit column. Any other value,
		// including null, selects the 64-bit one.
		if (BlockType.BLOCK_32_BIT.value().equals(aggr.getBlockType())) {
			size = Long.parseLong(volSizes.getMax32bitdensevol());
		} else {
			size = Long.parseLong(volSizes.getMax64bitdensevol());
		}
		// Table values are in gigabytes. For example, the default 14336 is 14 x 1024 GB before
		// conversion.
		return ByteConverter.fromGB(size);
	}

	/** Method to return the max dense shared volume size based on ONTAP version, Ontap controller, Ontap controller block type. */
	public long getMaxDenseSharedVolSize(ProvisioningController controller, NtapAggregate aggr) {
		StorageController  volSizes = getVolSizes(controller, aggr);
		long size;
		if (BlockType.BLOCK_32_BIT.value().equals(aggr.getBlockType())) {
			size = Long.parseLong(volSizes.getMax32bitdensesharedvol());
		} else {
			size = Long.parseLong(volSizes.getMax64bitdensesharedvol());
		}
		return ByteConverter.fromGB(size);
	}
	// Default sizes in GB
	private final StorageController defaultVolSizes = new StorageController("", 
			String.valueOf(14336), String.valueOf(32768), 
			String.valueOf(14336), String.valueOf(32768));
	
	/** Helper method to return the correct StorageController based on the ONTAP version, Ontap controller. */
	private StorageController getVolSizes(ProvisioningController controller, NtapAggregate aggr) {
		String ontapRelease = getMajorMinorVersion(controller);
		NtapAdminVServer adminVServer;
		// Cluster-mode node vServers and non-cluster controllers skip to the last line and use the
		// model's own platform.
		if (controller.isClusterMode() && !(controller.getModel() instanceof NtapNodeVServer)) { // C-DOT, vServer assigned
			if (controller.isAdminVServer() || (controller.getModel() instanceof NtapDataVServer)) {
				if (controller.isAdminVServer()) {
					adminVServer = (NtapAdminVServer)controller.getModel();
				} else {
					adminVServer = ((NtapDataVServer)controller.getModel()).getAdminVServer();
					if (adminVServer == null) { 
						return defaultVolSizes;
					}
						
				}
				NtapNodeVServer node = null;
				for (NtapNodeVServer nodeVServer : adminVServer.getNodeVServers().values()) {
					// The node is picked by the aggregate's home node name. A node with no model
					// falls back to the admin vServer's platform.
					if (nodeVServer.getName().equals(aggr.getHomeNodeName())) {
						node =  nodeVServer;
						if (node.getModel() == null) {	// C-DOT, no vServer assigned, special case
							return getVolSizes(ontapRelease, adminVServer.getModel());
						}
					}
				}
				if (node == null) {
					return defaultVolSizes;
				}
				return getVolSizes(ontapRelease, node.getModel());
			} 
			// Cluster-mode controllers that are neither admin nor data vServers get the defaults.
			return defaultVolSizes;
		}
		return getVolSizes(ontapRelease, controller.getModel().getModel());
	}

	/** Helper method to return the correct StorageController */
	private StorageController getVolSizes(String ontapRelease, String storagePlatform) {
		if (volumeMaximum != null) {
			// The first release and platform match win, so later duplicates in the document are
			// ignored.
			for (OntapRelease release : volumeMaximum.getOntapReleases()) {
				if (ontapRelease.equals(release.getRelease()) && release.getStorageControllers() != null) {
					for (StorageController controller : release.getStorageControllers()) {
						if (controller.getPlatform().equals(storagePlatform)) {
							return controller;
						}
					}
				}
			}
		}
		return defaultVolSizes;
	}
	
	/**
	 * "8.1.2" gives "8.1", and a version without a dot, such as "9", is returned whole.
	 */
	private String getMajorMinorVersion(ProvisioningController controller) {
		String[] versionParts = controller.getModel().getVersion().split("\\.");
		if (versionParts.length >1) {
			return versionParts[0] + "." + versionParts[1];
		} else {
			return versionParts[0];
		}
	}
}
