package com.soltevo.mobius.server.domain;

import com.soltevo.mobius.server.ControllerManagerInstance;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.server.util.VSCException;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.util.NetworkUtil;
import com.soltevo.offtap.data.NtapController;
import com.soltevo.offtap.data.NtapInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * Tracks the number of NFS mounts per usable controller IP address and picks
 * the least used one.
 *
 */
public class StorageDomainIpHash {
	/**
	 * Candidate addresses are chosen by the least-used count, and a count changes only through
	 * incrementNfsMount.
	 */
	private static Logger logger = Logger.getLogger(StorageDomainIpHash.class
			.getName());
	private static final String className = StorageDomainIpHash.class.getSimpleName();

	private NtapController controller;
	/**
	 * Each key is a controller IP that passed the network filters. Each value is the number of
	 * mounts assigned to it, starting at 0.
	 */
	private Map<String, Integer> nfsMounts = new HashMap<String, Integer>();

	/**
	 * @param controllerManagerInstance
	 *            used to look up the provisioning controller
	 * @param controller
	 *            controller to use as filter.
	 * @param noNfsNets
	 *            CIDR notation networks that must not be used for NFS.
	 * @param nfsNets
	 *            CIDR notation networks to use for NFS.
	 * @param hostNets
	 *            CIDR notation networks used to match route.
	 */
	public StorageDomainIpHash(ControllerManagerInstance controllerManagerInstance, NtapController controller,
			Set<String> noNfsNets, Set<String> nfsNets, Set<String> hostNets) {

		logger.entering(className, "StorageDomainIpHash", new Object[]{controller, noNfsNets, nfsNets, hostNets});
		this.controller = controller;
		// Candidate interfaces come from the provisioning controller with the same id, while node
		// filtering later looks addresses up on the controller passed in.
		ProvisioningController provController = controllerManagerInstance.getController(controller.getId());

		Map<String, NtapInterface> controllerNets = new HashMap<String, NtapInterface>();
		controllerNets = provController.getInterfaces();

		// Add initial NFS Mount IPs from controller that match a route
		for (Map.Entry<String, NtapInterface> entry : controllerNets.entrySet()) {
			String ip = entry.getKey();
			NtapInterface intf = entry.getValue();
			// Add this controller IP if it matches the given NFS and host networks.
			boolean useInterface = NetworkUtil.checkControllerNetwork(
					provController.isClusterMode(),
					intf, nfsNets, hostNets);
			// An interface is a candidate only if it fits the NFS networks and a host network for
			// this controller mode.
			if (useInterface) {
				nfsMounts.put(ip, 0);
			}
		}

		// Remove any nfsMounts controller IPs that match un-nfs-enabled subnet:
		List<String> keysToRemove = new ArrayList<String>();
		// Removals are collected first and applied after the loop, because removing during keySet
		// iteration would throw ConcurrentModificationException.
		for (String ip : nfsMounts.keySet()) {
			// Find controller IP address and netmask.
			NtapInterface intf = controllerNets.get(ip);

			// Get IP's CIDR network and mark it for removal if it is one of
			// the Do Not Use NFS networks
			String intfNet = NetworkUtil.getCIDRAddress(intf.getIpAddress(), intf.getNetmask());
			// The exclusion list wins: an address on a do-not-use network is dropped even if it
			// matched the NFS networks.
			if (noNfsNets.contains(intfNet)) {
				logger.info("StorageDomainIpHash: Controller address " + ip
						+ " matches DoNotUse NFS network of " + intfNet + ".");
				keysToRemove.add(ip);
			}
		}
		for (String key : keysToRemove) {
			nfsMounts.remove(key);
		}
		this.controller = controller;
		logger.exiting(className, "StorageDomainIpHash", nfsMounts);
	}

	@SuppressWarnings("unused")
	Integer incrementNfsMount(String ipAddress) {
		if (nfsMounts.containsKey(ipAddress)) {
			Integer old = nfsMounts.get(ipAddress);
			nfsMounts.put(ipAddress, old + 1);
			return old;
		}
		return null;
	}

	boolean isEmpty() {
		return nfsMounts.isEmpty();
	}

	/**
	 * Return the least used IP address, limited to the interfaces on the
	 * given node if one is given.
	 *
	 * @param nodeName
	 *            node the interface should be on, or null for any
	 * @return IP address with the fewest mounts
	 * @throws VSCException
	 *             if no usable IP address is left
	 */
	String nextBestIp(String nodeName)
			throws VSCException {
		logger.entering(className, "nextBestIp", nodeName);
		// Here no candidate survived the network filters at all. The check below covers the
		// different case where candidates exist but none is on the requested node.
		if (nfsMounts.isEmpty()) {
			VSCException exc = new VSCException(
					Messages.getString(MessageKey.ipNetworksDoNotMatch));
			logger.throwing(className, "nextBestIp", exc);
			throw exc;
		}

		Map<String, Integer> bestNfsMounts = nfsMounts;
		if (nodeName != null) {
			// Keep only the NFS Mount IPs whose interface is on the given node.
			bestNfsMounts = getOptimalNfsMounts(nodeName);
		}

		if (bestNfsMounts.isEmpty()) {
			VSCException exc = new VSCException(
					Messages.getString(MessageKey.noNetworkDirectPath));
			logger.throwing(className, "nextBestIp", exc);
			throw exc;
		}

		logger.fine("StorageDomainIpHash: nfsMounts = " + bestNfsMounts);
		// Keys and values come from the same unmodified map, so position i in both lists refers to
		// the same address.
		List<String> dshosts = new ArrayList<String>(bestNfsMounts.keySet());
		List<Integer> dscounts = new ArrayList<Integer>(bestNfsMounts.values());
		// The first element of the sorted set is the lowest count. indexOf then picks the first
		// address holding it, so ties follow map iteration order. For example, {a=2, b=0, c=0}
		// returns b or c.
		TreeSet<Integer> sortedDsCounts = new TreeSet<Integer>(dscounts);
		Object[] sortedArray = sortedDsCounts.toArray();
		logger.fine("StorageDomainIpHash: sortedArray size = "
				+ sortedArray.length);
		if (sortedArray.length > 0) {
			Integer index = dscounts.indexOf(sortedArray[0]);
			logger.fine("StorageDomainIpHash: index of the lowest = " + index
					+ " in " + dscounts + " will return "
					+ dshosts.get(index));
			logger.exiting(className, "nextBestIp", dshosts.get(index));
			return dshosts.get(index);
		} else {
			logger.exiting(className, "nextBestIp", null);
			return null;
		}
	}

	/**
	 * @param nodeName
	 * @return NFS mount points whose interface is on the given node, empty otherwise
	 */
	private Map<String, Integer> getOptimalNfsMounts(
			String nodeName) {
		// Addresses not found on the passed controller are left out, as are interfaces currently
		// on another node.
		Map<String, Integer> optimalNfsMounts = new HashMap<String, Integer>();

		for (String ipAddress : nfsMounts.keySet()) {

			NtapInterface intf = InterfaceUtil.getInterface(controller, ipAddress);
			if (intf != null && nodeName.equals(intf.getCurrentNodeName())) {
				optimalNfsMounts.put(ipAddress, nfsMounts.get(ipAddress));
			}
		}
		return optimalNfsMounts;
	}
}
