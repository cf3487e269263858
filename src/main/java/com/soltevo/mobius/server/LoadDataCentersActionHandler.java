/*
 * Builds a tree of data centers, clusters and usable hosts from the RHEV API for the server named
 * in the action. Each host pulls in its cluster and data center, and each of these is fetched once
 * and cached by UUID. Only data centers whose storage type is "nfs" become DTOs, and those DTOs
 * are shared through maps keyed by id. After all hosts are read, clusters with no hosts are pruned
 * first, then data centers with no clusters. Connection, server and I/O failures are wrapped in an
 * ActionException.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.rhev.RHEVConnectionException;
import com.soltevo.mobius.server.rhev.RHEVConnectionManager;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.LoadDataCentersAction;
import com.soltevo.mobius.shared.action.LoadDataCentersActionResult;
import com.soltevo.mobius.shared.data.ClusterDto;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.HostDto;
import com.soltevo.mobius.shared.data.HostInterface;
import com.soltevo.mobius.shared.util.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.ovirt.engine.sdk.Api;
import org.ovirt.engine.sdk.decorators.Host;
import org.ovirt.engine.sdk.decorators.HostNIC;
import org.ovirt.engine.sdk.entities.Cluster;
import org.ovirt.engine.sdk.entities.DataCenter;
import org.ovirt.engine.sdk.exceptions.ServerException;

public class LoadDataCentersActionHandler implements
		ActionHandler<LoadDataCentersAction, LoadDataCentersActionResult> {

	private static final String className = LoadDataCentersActionHandler.class
			.getSimpleName();
	private static final Logger logger = Logger
			.getLogger(LoadDataCentersActionHandler.class.getName());

	@Inject
	public LoadDataCentersActionHandler() {

	}

	@Override
	public LoadDataCentersActionResult execute(LoadDataCentersAction action,
			ExecutionContext context) throws ActionException {

		logger.entering(className, "execute", action);

		RHEVServerInfo serverInfo = action.getServerInfo();

		try {
			Api rhevApi = RHEVConnectionManager.createConnection(serverInfo);

			Map<String, ClusterDto> clusterMap = new HashMap<String, ClusterDto>();
			// These caches hold API objects, so that a cluster or data center shared by many hosts
			// is fetched from the server only once.
			Map<UUID, Cluster> populatedClusterMap = new HashMap<UUID, Cluster>();

			// The DTO maps are keyed by the id string and are kept apart from the UUID caches. A
			// DTO is made only on the NFS path.
			Map<String, DataCenterDto> dataCenterMap = new HashMap<String, DataCenterDto>();
			Map<UUID, DataCenter> populatedDataCenterMap = new HashMap<UUID, DataCenter>();

			List<Host> hostList = rhevApi.getHosts().list();
			for (Host host : hostList) {
				HostDto hostDto = new HostDto();
				hostDto.setName(host.getName());
				hostDto.setId(host.getId());
				
				// NICs are collected for every host before its state is checked. Each NIC is
				// expected to carry an IP object.
				List<HostInterface> nics = new ArrayList<HostInterface>();
				
				for (HostNIC nic: host.getHostNics().list()) {
				    HostInterface intf = new HostInterface(nic.getIp().getAddress(), nic.getIp().getNetmask());
				    nics.add(intf);
				}
				
				hostDto.setNics(nics);

				UUID clusterId = UUID.fromString(host.getCluster().getId());
				Cluster cluster = populatedClusterMap.get(clusterId);
				if (cluster == null) {
					cluster = rhevApi.getClusters().get(clusterId);
					populatedClusterMap.put(clusterId, cluster);
				}

				UUID dataCenterId = UUID.fromString(cluster.getDataCenter().getId());
				DataCenter dataCenter = populatedDataCenterMap.get(dataCenterId);
				if (dataCenter == null) {
					dataCenter = rhevApi.getDataCenters().get(dataCenterId);
					populatedDataCenterMap.put(dataCenterId, dataCenter);
				}

				// Hosts in data centers that are not NFS are dropped entirely. For NFS, the data
				// center and cluster DTOs are created even when the host is not up, which is why
				// the pruning runs afterwards.
				if (dataCenter.getStorageType().equals("nfs")) {
					DataCenterDto dataCenterDto = dataCenterMap.get(dataCenter
							.getId());
					if (dataCenterDto == null) {
						dataCenterDto = new DataCenterDto();
						dataCenterDto.setName(dataCenter.getName());
						dataCenterDto.setId(dataCenter.getId());
						dataCenterMap.put(dataCenterDto.getId(), dataCenterDto);
					}

					ClusterDto clusterDto = clusterMap.get(cluster.getId());
					if (clusterDto == null) {
						clusterDto = new ClusterDto();
						clusterDto.setName(cluster.getName());
						clusterDto.setId(cluster.getId());

						// The two-way link between cluster and data center is made only once, when
						// the cluster DTO is first created.
						dataCenterDto.addCluster(clusterDto);
						clusterDto.setDataCenter(dataCenterDto);
						clusterMap.put(clusterDto.getId(), clusterDto);
					}

					// A host joins the tree only if its state is "up" and its address is not IPv6.
					// For example, a cluster whose two hosts are both down keeps an empty host
					// list and is pruned later.
					if (host.getStatus().getState().equals("up") && !NetworkUtil.isIpv6(host.getAddress())) {
						// Host has to be up to be useful...
						hostDto.setCluster(clusterDto);
						clusterDto.addHost(hostDto);
						
						hostDto.setDataCenter(dataCenterDto);
						dataCenterDto.addHost(hostDto);
					}
				}
			}
			
		    // This order is required. cleanClusters detaches each empty cluster from its data
		    // center, and cleanDataCenters then sees data centers whose last cluster has gone.
		    cleanClusters(clusterMap);
		    cleanDataCenters(dataCenterMap);

			LoadDataCentersActionResult result = new LoadDataCentersActionResult(
					new ArrayList<DataCenterDto>(dataCenterMap.values()));

			logger.exiting(className, "execute", result);

			return result;

		} catch (RHEVConnectionException | ServerException | IOException e) {
			ActionException actionExc = new ActionException(e);
			logger.throwing(className, "execute", actionExc);

			throw actionExc;
		}
	}
	
	// Remove any cluster left that has no servers under it...
	// Since servers might be in error, don't include if server status != up
	private void cleanClusters(Map<String, ClusterDto> clusterMap) {
	    // Entries are removed through the iterator so the map can change while it is being walked.
	    // Each removed cluster is also taken out of its parent data center's cluster list.
	    Iterator<String> keyIter = clusterMap.keySet().iterator();
	    while (keyIter.hasNext()) {
	        String key = keyIter.next();
	        ClusterDto cluster = clusterMap.get(key);
	        if (cluster.getHosts().isEmpty()) {
	            keyIter.remove();
	            cluster.getDataCenter().removeCluster(cluster);
	        }
	    }
	}
	
	// Remove any data centers left that has no clusters under it...
    private void cleanDataCenters(Map<String, DataCenterDto> dataCenterMap) {
        // A data center whose every cluster was pruned ends up empty here and is dropped from the
        // result.
        Iterator<String> keyIter = dataCenterMap.keySet().iterator();
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            DataCenterDto dataCenter = dataCenterMap.get(key);
            if (dataCenter.getClusters().isEmpty()) {
                keyIter.remove();
            }
        }
    }

	@Override
	public void undo(LoadDataCentersAction action,
			LoadDataCentersActionResult result, ExecutionContext context)
			throws ActionException {

	}

	@Override
	public Class<LoadDataCentersAction> getActionType() {

		return LoadDataCentersAction.class;
	}
}
