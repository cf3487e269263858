/*
 * Rejects a provisioning model whose domain name is already taken, first among existing storage
 * domain names and then among the volume names on the active controller. A null model, name or
 * existing-name collection skips both checks and passes. Matches use exact string equality, and
 * the first match ends the check with a single violation.
 */
package com.soltevo.mobius.shared.validation;

import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.offtap.data.NtapVolume;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class StorageDomainNameValidator extends MobiusValidator implements
        ConstraintValidator<StorageDomainName, DomainProvisioningModel> {

    public void initialize(StorageDomainName storageDomainName) {
    }

    public boolean isValid(DomainProvisioningModel model, ConstraintValidatorContext context) {
        context.disableDefaultConstraintViolation();
        if (model!=null && model.getDomainName()!= null && model.getExistingStorageDomainNames() !=null){
            String name = model.getDomainName();
            if (model.getExistingStorageDomainNames().contains(name)) {
                context.buildConstraintViolationWithTemplate(getMessages().domainNameExists())
                        .addNode("domainName")
                        .addConstraintViolation();
                return false;
            } else if (model.getActiveController()!=null) {
                ProvisioningController controller = model.getActiveController();
                // Reached only when the name is not an existing domain name; every volume on the
                // controller is scanned, so a volume called data blocks a domain called data.
                for (NtapVolume volume: controller.getModel().getVolumes().values()){
                    if (name.equals(volume.getName())){
                        context.buildConstraintViolationWithTemplate(getMessages().volumeNameExists())
                                .addNode("domainName")
                                .addConstraintViolation();
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
