package com.soltevo.mobius.shared.validation;

import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.HostDto;
import com.soltevo.mobius.shared.data.HostInterface;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.util.NetworkUtil;
import com.soltevo.mobius.shared.util.Utils;
import com.soltevo.offtap.data.NtapInterface;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class ControllerNetworksValidator implements ConstraintValidator<ControllerNetworks, DomainProvisioningModel> {

	@Override
	public void initialize(ControllerNetworks constraintAnnotation) {
	}
	
	
	@Override
	public boolean isValid(DomainProvisioningModel model, ConstraintValidatorContext context) {
		
		//make sure that the user has selected all necessary properties before performing the validation
		final ProvisioningController controller = model.getActiveController();
		context.disableDefaultConstraintViolation();
		// An incomplete selection passes, so no error is shown until a controller, preferences and
		// data centers are all present.
		if (controller == null || model.getPreferences() == null || model.getDataCenters() == null) {
			return true;
		}
		
        // This is a semicolon-separated list of network strings, which must be in getCIDRAddress
        // form.
        final Set<String> nfsNets = Utils.parseToSet(model.getPreferences().getNfsMountNetworks());

        //limit the network check if the user has selected a data center.  Otherwise, we must check all
        List<DataCenterDto> dataCenters = model.getDataCenters();
        // A selected data center limits host networks to that one. Otherwise every data center is
        // checked.
        if (model.getDataCenter() != null) { 
	        dataCenters = Utils.toList(model.getDataCenter());
        }
        final Set<String> hostNets = buildHostNets(dataCenters);
        
        //append all valid interfaces to a new list
        Set<NtapInterface> validInterfaces = new HashSet<NtapInterface>();
        // A malformed interface address or netmask throws IllegalArgumentException out of isValid.
        for (NtapInterface intf : controller.getInterfaces().values()) {
            if (NetworkUtil.checkControllerNetwork(controller.isClusterMode(), intf, nfsNets, hostNets)) {
            	validInterfaces.add(intf);
            }
        }

        // see if the controller has an interface(s) on a preference or host network - if not, error
        if (validInterfaces.isEmpty()) {
    		// The error goes on the vController field when one is selected, otherwise on the
    		// controller field.
    		String controllerKey = model.getVController() == null ? "controller" : "vController";
    		context.buildConstraintViolationWithTemplate("{ipNetworksDoNotMatch}").addNode(controllerKey).addConstraintViolation();
        	return false;
        }

        // only check if the controller is in Cluster Mode
        if (!controller.isClusterMode()) {
            return true;
        }

        // if a valid interface is on the aggregate's home node, then do not error out
        if (model.getAggregate() != null) {
        	String homeNodeName = model.getAggregate().getHomeNodeName();
        	if (homeNodeName == null) {
        		// no home node name, so we can't tell
        		return true;
        	}
        	// check that at least one interface exists on our selected aggregate.
        	for (NtapInterface intf : validInterfaces) {
        	    // A direct path needs a valid interface currently on the aggregate's home node.
        	    if (homeNodeName.equals(intf.getCurrentNodeName())) {
        	        return true;
        	    }
        	}
        } else {
        	// no aggregate selected yet, so there is no home node to check
        	return true;
        }
        
		context.buildConstraintViolationWithTemplate("{noNetworkDirectPath}").addNode("aggregate").addConstraintViolation();
		return false;
	}


	/**
	 * Null data center, host or NIC lists are skipped at each level.
	 */
	private Set<String> buildHostNets(List<DataCenterDto> dataCenters) {
		Set<String> hostNets = new HashSet<String>();
		if (dataCenters != null) {
			for (DataCenterDto dataCenter : dataCenters) {
				if (dataCenter.getHosts() != null) {
					for (HostDto host : dataCenter.getHosts()) {
						if (host.getNics() != null) {
							for (HostInterface hostIp : host.getNics()) {
								hostNets.add(NetworkUtil.getCIDRAddress(hostIp.getIpAddress(), hostIp.getNetmask()));
							}
						}
					}
				}
			}
		}
		
		return hostNets;
	}
}
