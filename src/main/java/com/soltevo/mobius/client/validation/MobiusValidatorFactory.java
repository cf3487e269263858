package com.soltevo.mobius.client.validation;

import com.google.gwt.core.client.GWT;
import com.google.gwt.validation.client.AbstractGwtValidatorFactory;
import com.google.gwt.validation.client.GwtValidation;
import com.google.gwt.validation.client.impl.AbstractGwtValidator;
import com.soltevo.mobius.shared.CloningModel;
import com.soltevo.mobius.shared.ConnectionInfoDto;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.ResizeModel;
import com.soltevo.mobius.shared.UserPreferences;
import com.soltevo.mobius.shared.validation.ClientGroup;

import javax.validation.Validator;
import javax.validation.groups.Default;

/**
 * Defines a corresponding {@link Validator} for each model that requires
 * validation. To extend validation to a new entity, that entity's class must
 * be added here using the @GwtValidation annotation.
 */
public final class MobiusValidatorFactory extends AbstractGwtValidatorFactory {

	/**
	 * Instantiates the factory's main GwtValidator.
	 */
	@Override
	public AbstractGwtValidator createValidator() {
		return GWT.create(GwtValidator.class);
	}

	/**
	 * Contains {@link Validator} implementations for the various mobius view
	 * components that require validation.
	 */
	@GwtValidation(
		value = {CloningModel.class,
				ConnectionInfoDto.class, 
				DomainProvisioningModel.class,
				UserPreferences.class,
				ResizeModel.class},
		groups = {Default.class, ClientGroup.class}
	)
	public interface GwtValidator extends Validator {}

}
