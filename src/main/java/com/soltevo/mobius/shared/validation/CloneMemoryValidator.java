/*
 * Checks a cloning model's memory size against an upper limit that depends on whether the model is
 * 64-bit, then against a 256 MB lower limit. A null size passes, and each failure reports one
 * message on the memorySize node.
 */
package com.soltevo.mobius.shared.validation;

import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.shared.CloningModel;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class CloneMemoryValidator extends MobiusValidator implements ConstraintValidator<CloneMemory, CloningModel> {

	/**
	 * Each byte limit has a matching display string, and the two must be kept in step by hand.
	 */
	public static final long MIN_MEMORY = ByteConverter.fromMB(256);
	public static final String MIN_MEMORY_STRING = "256 MB";
	public static final long MAX_32BIT_MEMORY = ByteConverter.fromGB(20);
	public static final String MAX_32BIT_MEMORY_STRING = "20 GB";
	public static final long MAX_64BIT_MEMORY = ByteConverter.fromTB(2);
	public static final String MAX_64BIT_MEMORY_STRING = "2 TB";

	
	@Override
	public void initialize(CloneMemory constraintAnnotation) {
	}

	
	@Override
	public boolean isValid(CloningModel model, ConstraintValidatorContext context) {
		
		Long memorySize = model.getMemorySize();
		context.disableDefaultConstraintViolation();
		if (memorySize != null) {
			if (model.is64bit()) {
				if (memorySize > MAX_64BIT_MEMORY) {
					context.buildConstraintViolationWithTemplate(getMessages().maxMemorySize(MAX_64BIT_MEMORY_STRING)).addNode("memorySize").addConstraintViolation();
					return false;
				}
			} else {
				if (memorySize > MAX_32BIT_MEMORY) {
					context.buildConstraintViolationWithTemplate(getMessages().maxMemorySize(MAX_32BIT_MEMORY_STRING)).addNode("memorySize").addConstraintViolation();
					return false;
				}
			}

			// The lower limit is checked only after the upper one passes, so a size can fail at
			// most one check.
			if (memorySize < MIN_MEMORY) {
				context.buildConstraintViolationWithTemplate(getMessages().minMemorySize(MIN_MEMORY_STRING)).addNode("memorySize").addConstraintViolation();
				return false;
			}
		}
	
		return true;
	}
}
