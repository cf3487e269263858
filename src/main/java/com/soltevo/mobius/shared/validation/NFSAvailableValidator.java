/*
 * Accepts a provisioning model unless it has an active controller whose model reports NFS
 * disabled; with no active controller it passes.
 */
package com.soltevo.mobius.shared.validation;

import com.soltevo.mobius.shared.DomainProvisioningModel;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class NFSAvailableValidator implements
        ConstraintValidator<NFSAvailable, DomainProvisioningModel> {

    public void initialize(NFSAvailable nfsAvailable) {
    }

    public boolean isValid(DomainProvisioningModel value,
            ConstraintValidatorContext context) {
        // The default violation is not disabled, so a failure reports the annotation's own
        // message.
        if (value.getActiveController()!=null){
            return value.getActiveController().getModel().isNfsEnabled();
        }
        return true;
    }
}
