/*
 * Checks a resize model's requested size against the model's own maximum and minimum, adding one
 * violation on the size node when it is out of range. A missing model or size passes.
 */
package com.soltevo.mobius.shared.validation;

import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.shared.ResizeModel;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class StorageDomainResizeValidator extends MobiusValidator implements ConstraintValidator<StorageDomainResize, ResizeModel>{

    @Override
    public void initialize(StorageDomainResize constraintAnnotation) {

    }

    @Override
    public boolean isValid(ResizeModel value, ConstraintValidatorContext context) {
        context.disableDefaultConstraintViolation();
        if(value != null && value.getSize() != null){
            // Both bounds are inclusive: a size equal to the maximum or the minimum passes. The
            // maximum is tested first, so a size that exceeded the maximum and also fell below the
            // minimum would show only the maximum message.
            if (value.getSize() > value.getMaxSize()){
                // The bound in the message is converted to the model's unit and followed by the
                // unit name.
                String violationMessage = getMessages().maxDomainSize(String.valueOf(ByteConverter.toUnit((value.getMaxSize()), value.getUnit())) + " " +value.getUnit().toString());
                context.buildConstraintViolationWithTemplate(violationMessage)
                        .addNode("size")
                        .addConstraintViolation();
                return false;
            }
            else if (value.getSize() < value.getMinSize()) {
                String violationMessage = getMessages().minDomainSize(String.valueOf(ByteConverter.toUnit((value.getMinSize()), value.getUnit())) + " " +value.getUnit().toString());
                context.buildConstraintViolationWithTemplate(violationMessage)
                        .addNode("size")
                        .addConstraintViolation();
                return false;
            }
            return true;
        }
        return true;
    }
}
