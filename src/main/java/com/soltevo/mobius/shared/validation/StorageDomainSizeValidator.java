/*
 * Checks a new domain's size against the storage it will use and a fixed floor, returning at the
 * first failure with one violation on domainSize. With an aggregate chosen, a thin-provisioned
 * domain is capped by the largest dense volume the active controller allows on that aggregate. A
 * thick one must fit in the aggregate's available space. A missing model or size passes.
 */
package com.soltevo.mobius.shared.validation;

import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.shared.DomainProvisioningModel;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class StorageDomainSizeValidator extends MobiusValidator implements ConstraintValidator<StorageDomainSize, DomainProvisioningModel>{

    @Override
    public void initialize(StorageDomainSize constraintAnnotation) {

    }

    @Override
    public boolean isValid(DomainProvisioningModel value, ConstraintValidatorContext context) {
        context.disableDefaultConstraintViolation();
        if(value != null && value.getDomainSize() != null){
            if(value.getAggregate() != null){
                if(value.isThinProvision()){
                    long maxSize = value.getVolumeMaximumManager().getMaxDenseVolSize
                    	       (value.getActiveController(), value.getAggregate());
                    
                    if (value.getDomainSize() > maxSize) {
                        String violationMessage = getMessages().maxDomainSize(String.valueOf(ByteConverter.toUnit(maxSize, value.getUnit())) + " " +value.getUnit().toString());
                        
                        context.buildConstraintViolationWithTemplate(violationMessage)
                                .addNode("domainSize")
                                .addConstraintViolation();
                        return false;
                    }
                }
	            // A request larger than the available space fails, for example 600 GB against 500
	            // GB; equal sizes pass.
	            if(!value.isThinProvision()){
	            	if(value.getAggregate().getSizeAvailable() < value.getDomainSize()){
	            		context.buildConstraintViolationWithTemplate("{invalidStorageDomainSize}")
	            		       .addNode("domainSize")
	            		       .addConstraintViolation();
	            		return false;
	            	}
	            }
            }
            // The 2 GB floor applies even with no aggregate. It runs last, so a size that fails an
            // aggregate check reports only that check.
            if(value.getDomainSize() < ByteConverter.fromGB(2L)){
                context.buildConstraintViolationWithTemplate("{minDomainSize}")
                        .addNode("domainSize")
                        .addConstraintViolation();
                return false;
            }
            return true;
        }
        return true;
    }
}
