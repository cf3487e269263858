/*
 * A minimal ConstraintViolation built from a property path string and a message. The message also
 * serves as the template, and the accessors for beans, the invalid value and the descriptor throw
 * UnsupportedOperationException.
 */
package com.soltevo.mobius.shared.validation;

import javax.validation.ConstraintViolation;
import javax.validation.Path;
import javax.validation.metadata.ConstraintDescriptor;

import org.hibernate.validator.engine.PathImpl;

/**
 * This implementation of ConstraintViolation only carries a property path and
 * a message; no other information can be provided.
 */
public class ConstraintViolationImpl<T> implements ConstraintViolation<T> {

	private Path propertyPath;
	private String message;
	
	
	public ConstraintViolationImpl(String propertyKey, String message) {
		// The key is parsed with Hibernate Validator's PathImpl, so a dotted key such as a.b gives
		// a two-node path.
		this.propertyPath = PathImpl.createPathFromString(propertyKey);
		this.message = message;
	}
	
	
	@Override
    public String getMessage() {
	    return this.message;
    }

	
	@Override
    public String getMessageTemplate() {
	    // No separate template is kept; the message text is returned here as well.
	    return this.message;
    }

	
	@Override
    public T getRootBean() {
		throw new UnsupportedOperationException("getRootBean() not implemented.");
    }


	@Override
    public Class<T> getRootBeanClass() {
		throw new UnsupportedOperationException("getRootBeanClass() not implemented.");
    }

	
	@Override
    public Object getLeafBean() {
		throw new UnsupportedOperationException("getLeafBean() not implemented.");
    }

	
	@Override
    public Path getPropertyPath() {
	    return this.propertyPath;
    }

	
	@Override
    public Object getInvalidValue() {
		throw new UnsupportedOperationException("getInvalidValue() not implemented.");
    }

	
	@Override
    public ConstraintDescriptor<?> getConstraintDescriptor() {
		throw new UnsupportedOperationException("getConstraintDescriptor() not implemented.");
    }
}
