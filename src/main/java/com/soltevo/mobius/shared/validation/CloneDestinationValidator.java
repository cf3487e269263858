/*
 * Checks a cloning model's destination: exactly one of a new or an existing storage domain must be
 * set, and an existing one must have room for the clones plus one more copy of the VM size. Each
 * failure reports a single message on the destinationStorageDomain node.
 */
package com.soltevo.mobius.shared.validation;

import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.shared.CloningModel;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class CloneDestinationValidator extends MobiusValidator implements ConstraintValidator<CloneDestination, CloningModel> {

	
	@Override
	public void initialize(CloneDestination constraintAnnotation) {
	}
	
	
	@Override
	public boolean isValid(CloningModel model, ConstraintValidatorContext context) {
		
		boolean isNewStorageDomainValid = model.getNewStorageDomain() != null; 
		boolean isDestinationValid = model.getDestinationStorageDomain() != null;
		// The default violation is turned off so only the messages built below are reported, each
		// tied to destinationStorageDomain.
		context.disableDefaultConstraintViolation();
		
		//Should have a valid destination
		if(!isNewStorageDomainValid && !isDestinationValid) {
			context.buildConstraintViolationWithTemplate("{invalidCloneDestination}").addNode("destinationStorageDomain").addConstraintViolation();
			return false;
		}
		//Cannot have both destinations
		else if(isNewStorageDomainValid && isDestinationValid) {
			context.buildConstraintViolationWithTemplate("{haveBothCloneDestinations}").addNode("destinationStorageDomain").addConstraintViolation();
			return false;
		}
		
		Long vmSize = model.getVMSize();
		if(vmSize != null && isDestinationValid) {
			// Needed space counts the clones plus one; for example, a 10 GB VM with 3 clones needs
			// 40 GB. A null VM size or a new storage domain skips this check.
			long neededSize = vmSize * (model.getNumberOfClones() + 1);
			long availableSize = model.getDestinationStorageDomain().getFreeSpace();
			
			if(neededSize > availableSize) {
				// Sizes above 9999 GB are shown in TB and all others in GB, chosen separately for
				// the needed and the available figure.
				final ByteConverter.Unit neededUnit = neededSize > ByteConverter.fromGB(9999) ? ByteConverter.Unit.TB : ByteConverter.Unit.GB;
				final ByteConverter.Unit availableUnit = availableSize > ByteConverter.fromGB(9999) ? ByteConverter.Unit.TB : ByteConverter.Unit.GB;
				context.buildConstraintViolationWithTemplate(
						getMessages().cloningStorageDomainTooSmall(
								ByteConverter.toUnit(neededSize, neededUnit) + " " + neededUnit.name(), 
								ByteConverter.toUnit(availableSize, availableUnit) + " " + availableUnit.name())
				).addNode("destinationStorageDomain").addConstraintViolation();
				return false;
			}
		}
		
		return true;
	}
}
