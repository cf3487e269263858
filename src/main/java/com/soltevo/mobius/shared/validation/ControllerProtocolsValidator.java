package com.soltevo.mobius.shared.validation;

import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.data.ProvisioningController;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * This Bean Validator determines if the {@link DomainProvisioningModel#getProtocol()} is 
 * valid based on the selected controller. For instance, NFS is not available on vFilers, 
 * and other controllers that are not Data Vservers must be licensed for it. 
 */
public class ControllerProtocolsValidator implements ConstraintValidator<ControllerProtocols, DomainProvisioningModel> {

	
	@Override
	public void initialize(ControllerProtocols constraintAnnotation) {
	}

	
	@Override
	public boolean isValid(DomainProvisioningModel value, ConstraintValidatorContext context) {
		// No custom violation is built here, so the annotation's default message is reported. Any
		// other protocol fails.
		switch (value.getProtocol()) {
		case NFS:
			return isNFSSupported(value);
		case FCP:
			return isFCPAvailable(value);
		case ISCSI:
			return isIscsiAvailable(value);
		default: 
			return false;
		}		
	}
	
	/**
	 * Checks whether the selected controller supports NFS volumes.
	 * 
	 * @param model The model whose controller is to be reviewed for NFS support.
	 * @return <code>true</code> if the Controller has the potential to support
	 *         NFS volumes; <code>false</code> otherwise.
	 */
	public boolean isNFSSupported(DomainProvisioningModel model) {
		// NFS and iSCSI start from getController(), while FCP uses getActiveController().
		ProvisioningController controller = model.getController();
		if(controller == null) {
			return false;
		}
		// Controller has to be a Data Vserver or be licensed for NFS
		if (!controller.isDataVServer() && !(controller.getModel().getLicenses().contains("nfs"))) {
		    return false;
		}
		
		// vFilers are rejected for NFS even when licensed.
		if (controller.isVFiler()) { 
			return false;
		} else if (controller.isAdminVServer()) {
			// An admin Vserver needs a vController selected, and the NFS-enabled check then
			// applies to that vController.
			if (model.getVController() == null) {
			    return false;
            }

			controller = model.getVController();
		}
		//finally, make sure that nfs is enabled on the controller.
		if (!controller.getModel().isNfsEnabled()) {
			return false;
		}
		
		return true;
	}
	

	/**
	 * Checks whether the selected controller supports FCP volumes.
	 * 
	 * @param model The model whose controller is to be reviewed for FCP support.
	 * @return <code>true</code> if the Controller has the potential to support
	 *         FCP volumes; <code>false</code> otherwise.
	 */
	public boolean isFCPAvailable(DomainProvisioningModel model) {
		ProvisioningController controller = model.getActiveController();
		
		if (controller == null) {
			return false;
		}

		//finally, make sure that fcp is enabled on the controller.
		if (!controller.getModel().isFcpEnabled()) {
			return false;
		}
		
		// A filer rejects FCP while a vController is selected.
		if (controller.isFiler() && model.getVController() != null) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Checks whether the selected controller supports Iscsi volumes.
	 * 
	 * @param model The model whose controller is to be reviewed for Iscsi support.
	 * @return <code>true</code> if the Controller has the potential to support
	 *         Iscsi volumes; <code>false</code> otherwise.
	 */
	public boolean isIscsiAvailable(DomainProvisioningModel model) {
		ProvisioningController controller = model.getController();
		if (controller == null) {
			return false;
		}
		
		//Make sure the selected controller is a Data Vserver or is licensed for Iscsi
	    if (!controller.isDataVServer() && !(controller.getModel().getLicenses().contains("iscsi"))) {
		    return false;
		}
		
		//if this is an admin vserver, we must now check its data vserver.
		if (controller.isAdminVServer()) {
            // An admin Vserver needs a vController, whose iSCSI state is checked in its place.
            if (model.getVController() == null) {
                return false;
            }
            
            controller = model.getVController();
		}
		
		//finally, make sure that the controller has an iSCSI enabled nic.
            if (!controller.getModel().isIscsiEnabled() || !controller.isIscsiInterfaceAvailable()) {
			return false;
		}
		
		
		return true;
	}
	
}
