/*
 * Accepts a provisioning model that asks for a single storage domain, or one that does not ask for
 * names to be set. Otherwise the name list must exist, match the requested count and hold only
 * valid names. The first failure adds one violation and ends the check.
 */
package com.soltevo.mobius.shared.validation;

import com.soltevo.mobius.shared.DomainProvisioningModel;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class MultipleStorageDomainsValidator implements ConstraintValidator<MultipleStorageDomains, DomainProvisioningModel>{
    @Override
    public void initialize(MultipleStorageDomains constraintAnnotation) {

    }
    @Override
    public boolean isValid(DomainProvisioningModel model, ConstraintValidatorContext context) {

        context.disableDefaultConstraintViolation();
        if (model.getStorageDomainCount() == 1)     {
            return true;
        }
        if (model.shouldSetStorageDomainNames()) {
            if (model.getStorageDomainNames() == null || model.getStorageDomainCount() != model.getStorageDomainNames().size()) {
                context.buildConstraintViolationWithTemplate("{invalidStorageDomainNameCount}")
                        .addNode("storageDomainCount")
                        .addConstraintViolation();
                return false;
            }
            for (String name : model.getStorageDomainNames ()) {
                // A name must start with a letter, followed only by letters, digits or
                // underscores: data_1 passes, while 1data and my-dom fail.
                if (!name.matches ("([A-Za-z])([A-Za-z0-9_])*")) {
                    context.buildConstraintViolationWithTemplate ("{invalidDomainName}")
                            .addNode ("domainName")
                            .addConstraintViolation ();
                    return false;
                }
            }
        }
        return true;
    }
}
