package com.soltevo.mobius.client.validation;

import java.util.Set;

import javax.validation.ConstraintViolation;

/**
 * An interface intended to be used with views (i.e. implementations of
 * {@link com.gwtplatform.mvp.client.View}) that need any amount of
 * validation.
 * 
 * <br/><br/>The enum {@link ViolationType} and the class
 * {@link ViolationProperty} are defined to facilitate the mapping of
 * {@link ConstraintViolation}s to their associated {@link HasValidatedValue}
 * widgets. A {@link ViolationType} can be derived from the property path of a
 * {@link ConstraintViolation} for use in
 * {@link HasValidatedValue#setValidationMessage(String,ViolationType)}, while
 * there is a similar relationship with {@link ViolationProperty} when used
 * with {@link HasValidatedValue#getValidationKey()} to determine which widget
 * should receive the appropriate message.
 */
public interface Validatable {

	/**
	 * A convenience method that extracts all known {@link ViolationType}s
	 * contained within Set of {@link ConstraintViolation}s and sets the
	 * message for each found in its corresponding {@link HasValidatedValue}
	 * widget.
	 */
	public <M> ViolationType handleViolations(Set<ConstraintViolation<M>> violations);
	
	/**
	 * A convenience method to clear all {@link ViolationType}s and their
	 * messages from all {@link HasValidatedValue} widgets.
	 */
	public void resetViolations();
	
	/**
	 * An enum of all valid {@link ConstraintViolation} types used in this
	 * application.
	 */
	public enum ViolationType {
		/**
		 * Indicates an empty {@link ConstraintViolation}.
		 */
		NONE,
		
		/**
		 * A {@link ViolationType} associated with a {@link Warning} as
		 * defined in {@link UserPreferences}.
		 */
		WARNING,

		/**
		 * Indicates that a representation of a value is in the process of
		 * being validated against external requirements.
		 */
		VALIDATING,

		/**
		 * Indicates an error type non-matching any other
		 * {@link ViolationType} defined here.
		 */
		ERROR;

		/**
		 * Determines whether or not this {@link ViolationType} is contained
		 * within the {@link Set} of {@link ConstraintViolation}s by checking
		 * that the correct {@link ViolationType} can be derived from each
		 * member of the set and that it corresponds to this one.
		 */
		public <M> boolean containedIn(Set<ConstraintViolation<M>> violations) {
			for (ConstraintViolation<M> violation : violations) {
				ViolationType violationType = getViolationType(violation);
				if (violationType == this) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Returns whichever of the two provided {@link ViolationType}s
		 * contains the highest ordinal value, unless the ordinal values
		 * match in which case both are functionally equivalent.
		 */
		public static ViolationType getWorstType(ViolationType type1, ViolationType type2) {
			if (type1.ordinal() > type2.ordinal()) {
				return type1;
			}
			return type2;
		}

		/**
		 * Returns the {@link ViolationType} of the provided
		 * {@link ConstraintViolation} by deriving it from the first segment
		 * of its property path. A path without segments yields
		 * {@link ViolationType}.ERROR.
		 */
		public static <M> ViolationType
		getViolationType(ConstraintViolation<M> violation) {
			String path = violation.getPropertyPath().toString();
			String[] parts = path.split("\\.");

			// Only global errors should hit this else
			if (parts.length > 1) {
				return getViolationType(parts[0]);
			}

			return ERROR;
		}

		/**
		 * A convenience method that maps the provided simple class name equal
		 * to the name of a valid {@link ViolationType} to that
		 * {@link ViolationType}.
		 */
		public static ViolationType getViolationType(String type) {
			if (VALIDATING.name().equals(type)) {
				return VALIDATING;
			}
			if (WARNING.name().equals(type)) {
				return WARNING;
			}
			if (ERROR.name().equals(type)) {
				return ERROR;
			}
			return NONE;
		}
	}

	/**
	 * A mapping used to determine the various possible properties of model
	 * classes that are of relevance to this application.
	 */
	static class ViolationProperty {

		/**
		 * Returns the property name for the provided
		 * {@link ConstraintViolation}, i.e. the last segment of its property
		 * path, or the whole path if it has no segments.
		 */
		public static <M> String get(ConstraintViolation<M> violation) {
			String path = violation.getPropertyPath().toString();
			String[] parts = path.split("\\.");
			if (parts.length > 1) {
				return parts[parts.length-1];
			}
			return path;
		}
	}

}
