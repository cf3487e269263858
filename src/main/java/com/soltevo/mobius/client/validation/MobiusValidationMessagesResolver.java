package com.soltevo.mobius.client.validation;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.ConstantsWithLookup;
import com.google.gwt.validation.client.AbstractValidationMessageResolver;
import com.google.gwt.validation.client.UserValidationMessagesResolver;
import com.soltevo.mobius.client.i18n.ValidationMessages;

/**
 * The main {@link ValidationMessagesResolver} used in this application. To add
 * internationalized messages to this resolver, define the messages in the
 * locale-specific versions of ValidationMessages.properties file located in
 * the com.soltevo.mobius.client.i18n package.
 */
public class MobiusValidationMessagesResolver
extends AbstractValidationMessageResolver
implements UserValidationMessagesResolver {

	/**
	 * Creates a {@link MobiusValidationMessagesResolver}.
	 */
	protected MobiusValidationMessagesResolver() {
		super((ConstantsWithLookup) GWT.create(ValidationMessages.class));
	}

}
