package com.soltevo.mobius.server.util;

import com.soltevo.mobius.server.persistence.ControllerConfiguration;
import com.soltevo.mobius.shared.data.ProvisioningController;

/**
 * Utility class which defines methods to convert an instance of ProvisioningController to ControllerConfiguration.
 *
 */
public class UpdateUtil {
	
	/**
	 * Utility function to convert an instance of ProvisioningController to ControllerConfiguration.
	 * @param controller the provisioning controller instance
	 * @return the equivalent instance of ControllerConfiguration
	 */
    public static ControllerConfiguration getConfigFromController(ProvisioningController controller){
        
        // controller and its model must be non-null. The address comes from the model's connect
        // IP, and the fourth argument is always 0 here.
        return new ControllerConfiguration(controller.getId(),
                controller.getName(),
                controller.getModel().getConnectIpAddress(),
                0,
                controller.getUsername(),
                controller.getPassword(),
                controller.isSsl());
    }
}
