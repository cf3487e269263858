package com.soltevo.mobius.server;

import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.Action;
import com.gwtplatform.dispatch.shared.ActionException;
import com.gwtplatform.dispatch.shared.Result;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.shared.validation.ServerGroup;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;
import javax.validation.groups.Default;

/**
 * Extends ActionHandler by linking bean validation with an ActionHandler
 *
 * @param <A> the action type
 * @param <R> the result type
 */
public abstract class ValidatingActionHandler<A extends Action<R>, R extends Result>
		implements ActionHandler<A, R> {
	/**
	 * Reports constraint violations as ActionExceptions so handlers can reject bad models before
	 * doing any work.
	 */
	private Validator validator;

	public ValidatingActionHandler(Validator validator) {
		this.validator = validator;
	}

	/**
	 * Validates the given model, throwing an exception if warranted.
	 *
	 * @param model
	 *            The model to validate
	 * @throws ActionException
	 *             If the model is invalid for any reason
	 */
	public <T> void validate(T model) throws ActionException {
		// Checks the server-only group and the default group in one pass, so one error can report
		// constraints from both.
		Set<ConstraintViolation<T>> violations = validator.validate(model,
				ServerGroup.class, Default.class);
		if (!violations.isEmpty()) {
			// The message is a localized header followed by one violation message per line, in the
			// set's iteration order.
			StringBuilder violationString = new StringBuilder(
					Messages.getString(MessageKey.errorsWhileValidating));
			for (ConstraintViolation<T> violation : violations) {
				violationString.append("\n");
				violationString.append(violation.getMessage());
			}
			throw new ActionException(violationString.toString());
		}
	}
}
