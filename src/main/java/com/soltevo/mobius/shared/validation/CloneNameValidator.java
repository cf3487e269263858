/*
 * Validates a clone name in two stages: a local pattern check, then a server lookup for names that
 * already exist, whose answer arrives later. Results are cached on the model as CachedViolation
 * entries for the property cloneName, each holding the name, start, increment and count it was
 * computed for. A call with new values sends the request, caches a VALIDATING entry and fails. The
 * callback then replaces that entry with NONE, ERROR or WARNING and fires a change event, so
 * validation runs again and reads the cached answer.
 */
package com.soltevo.mobius.shared.validation;

import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.soltevo.mobius.client.event.ValidatableValueChangedEvent;
import com.soltevo.mobius.client.validation.Validatable;
import com.soltevo.mobius.shared.CachedViolation;
import com.soltevo.mobius.shared.CloningModel;
import com.soltevo.mobius.shared.action.ValidateCloneNameAction;
import com.soltevo.mobius.shared.action.ValidateCloneNameActionResult;
import com.soltevo.mobius.shared.util.Utils;

import java.io.Serializable;
import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class CloneNameValidator extends MobiusValidator implements ConstraintValidator<CloneName, CloningModel> {

	/**
	 * Allows only letters, digits, underscore, dot and hyphen; the empty string also matches.
	 */
	private static final RegExp NAME_PATTERN = RegExp.compile("^[A-Za-z0-9_\\.\\-]*$");
	
	@Override
	public void initialize(CloneName constraintAnnotation) {
	}

	
	@Override
	public boolean isValid(final CloningModel model, ConstraintValidatorContext context) {
		
		// An empty or null name passes without any server call.
		if (Utils.isEmpty(model.getCloneName())) {
			return true;
		}
		
		// The $ID placeholder, which Utils.buildCloneNames replaces with the clone number, is
		// removed before matching; for example, vm-$ID is tested as vm-.
		if (!NAME_PATTERN.test(model.getCloneName().replace("$ID", ""))) {
			addViolation(context, getMessages().invalidCloneNamePattern(), "cloneName");
			return false;
		}
		
		
		//check for clone name conflict on the server
		final CloneNameValues cloneNameValues = new CloneNameValues(
				model.getCloneName(), model.getStartingCloneNumber(), 
				model.getCloneIncrementNumber(), model.getNumberOfClones());
		
		CachedViolation violation = model.getViolation("cloneName");
		if (violation != null) {
			// While a request is pending, every call fails with the pending message, even if the
			// values have changed since.
			if (violation.getViolationType() == Validatable.ViolationType.VALIDATING) {
				addViolation(context, violation);
				return false;
			}

			// A cached answer is reused only when all four values match; otherwise a new request
			// is sent.
			if (violation.getValue().equals(cloneNameValues)) {
				if (violation.getViolationType() == Validatable.ViolationType.NONE) {
					return true;
				}

				addViolation(context, violation);
				return false;
			}
		}
		
		getDispatcher().execute(new ValidateCloneNameAction(model.getCloneName(), model.getNumberOfClones(),
				                model.getStartingCloneNumber(), model.getCloneIncrementNumber(), getServerInfo()), 
								new AsyncCallback<ValidateCloneNameActionResult>() {

			@Override
			public void onFailure(Throwable caught) {
				
				// A failed request is cached as a WARNING for these values, so the same values are
				// not sent again until one of them changes.
				CachedViolation violation = new CachedViolation();
				violation.setValue(cloneNameValues);
				violation.setProperty("cloneName");
				violation.setMessage(getMessages().errorValidatingCloneName());
				violation.setViolationType(Validatable.ViolationType.WARNING);
				model.addViolation(violation);
				ValidatableValueChangedEvent.fire(getEventBus());
			}

			
			@Override
			public void onSuccess(ValidateCloneNameActionResult result) {

				final List<String> invalidNames = result.getInvalidNames();
				CachedViolation violation = new CachedViolation();
				violation.setValue(cloneNameValues);
				violation.setProperty("cloneName");
				if (invalidNames.isEmpty()) {
					violation.setViolationType(Validatable.ViolationType.NONE);
				} else if (invalidNames.size() == 1) {
					violation.setMessage(getMessages().cloneNameExists(invalidNames.get(0)));
					violation.setViolationType(Validatable.ViolationType.ERROR);
				} else {
					// More than one conflicting name is joined with commas; for example, a, b, c.
					StringBuilder nameList = new StringBuilder();
					for (String name : invalidNames) {
						if (nameList.length() != 0) {
							nameList.append(", ");
						}
						nameList.append(name);
					}

					violation.setMessage(getMessages().cloneNamesExist(nameList.toString()));
					violation.setViolationType(Validatable.ViolationType.ERROR);
				}
				
				model.addViolation(violation);
				ValidatableValueChangedEvent.fire(getEventBus());
			}
		});
		
		// The VALIDATING entry makes later calls wait for the callback instead of sending
		// duplicate requests.
		violation = new CachedViolation();
		violation.setValue(cloneNameValues);
		violation.setProperty("cloneName");
		violation.setMessage(getMessages().validatingCloneName());
		violation.setViolationType(Validatable.ViolationType.VALIDATING);
		model.addViolation(violation);
		addViolation(context, violation);
		
		return false;
	}
	
	
	/**
	 * Holds the four inputs a server answer depends on; equals compares them field by field, with
	 * a null-safe check on the name.
	 */
	private class CloneNameValues implements Serializable {
		
		private static final long serialVersionUID = -6920657884204668378L;
		
		private int starting;
		private int increment;
		private int number;
		private String name;
		
		public CloneNameValues(String name, int starting, int increment, int number) {
			this.name = name;
			this.starting = starting;
			this.increment = increment;
			this.number = number;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof CloneNameValues)) {
				return false;
			}
			
			CloneNameValues other = (CloneNameValues) obj;
			if(Utils.eq(other.name, name) && other.starting == this.starting && other.increment == this.increment && other.number == this.number) {
				return true;
			}
			
			return false;
		}
	}
}
