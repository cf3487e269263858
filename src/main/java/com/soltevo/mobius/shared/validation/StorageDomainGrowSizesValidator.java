/*
 * Checks the auto-grow settings of a provisioning model and reports every failing rule, not just
 * the first. When an aggregate is chosen, both the maximum grow size and the grow increment are
 * capped by the largest dense volume the active controller allows on that aggregate. The remaining
 * rules compare the fields with each other and with a 100 MB floor.
 */
package com.soltevo.mobius.shared.validation;

import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.shared.DomainProvisioningModel;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class StorageDomainGrowSizesValidator extends MobiusValidator implements ConstraintValidator<StorageDomainGrowSizes, DomainProvisioningModel>{

    @Override
    public void initialize(StorageDomainGrowSizes constraintAnnotation) {

    }

    @Override
    public boolean isValid(DomainProvisioningModel value,	ConstraintValidatorContext context) {
        // Each failed rule sets this to false and adds its own violation, so one call can report
        // several fields.
        boolean pass = true;

        context.disableDefaultConstraintViolation();

        // Grow limits apply only when auto-grow is on. A null model passes. A size field that holds
        // no whole number is null: its @NotNull reports it, and the checks that need it are skipped.
        if(value != null && value.isAutoGrow	()) {
            if (value.getAggregate() != null) {
                long maxSize = value.getVolumeMaximumManager().getMaxDenseVolSize(value.getActiveController(), value.getAggregate());

                if (value.getMaxGrowSize() != null && value.getMaxGrowSize() > maxSize) {
                    pass = false;
                    // The cap in the message is converted to the model's unit, with the unit name
                    // appended.
                    String violationMessage = getMessages().maxGrowSize(String.valueOf(ByteConverter.toUnit((maxSize), value.getUnit())) + " " +value.getUnit().toString());

                    context.buildConstraintViolationWithTemplate(violationMessage)
                            .addNode("maxGrowSize")
                            .addConstraintViolation();
                }
                if (value.getGrowIncrement() != null && value.getGrowIncrement() > maxSize) {
                    pass = false;
                    String violationMessage = getMessages().maxGrowSize(String.valueOf(ByteConverter.toUnit((maxSize), value.getUnit())) + " " +value.getUnit().toString());

                    context.buildConstraintViolationWithTemplate(violationMessage)
                            .addNode("growIncrement")
                            .addConstraintViolation();
                }
            }
            // The maximum grow size must not be below the current domain size; equal values pass.
            if (value.getMaxGrowSize() != null && value.getDomainSize() != null && value.getMaxGrowSize() < value.getDomainSize()) {
                pass = false;
                context.buildConstraintViolationWithTemplate("{maxGrowSizeLessThanDomainSize}")
                        .addNode("maxGrowSize")
                        .addConstraintViolation();
            }

            // An increment below ByteConverter.fromMB(100L) fails; exactly 100 MB passes.
            if (value.getGrowIncrement() != null && value.getGrowIncrement() < ByteConverter.fromMB(100L)) {
                pass = false;
                context.buildConstraintViolationWithTemplate("{minGrowIncrement}")
                        .addNode("growIncrement")
                        .addConstraintViolation();
            }

            // The increment must be strictly smaller than the maximum grow size, so equal values
            // fail; this violation is attached to maxGrowSize, not growIncrement.
            if (value.getGrowIncrement() != null && value.getMaxGrowSize() != null && value.getGrowIncrement() >= value.getMaxGrowSize()) {
                pass = false;
                context.buildConstraintViolationWithTemplate("{growIncGreaterThanGrowSize}")
                    .addNode("maxGrowSize")
                    .addConstraintViolation();
            }
        }

        return pass;
    }
}
