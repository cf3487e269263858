/*
 * Serves as a base for constraint validators. It exposes four statically injected collaborators
 * through protected getters and offers two helpers that replace a constraint's default violation
 * with a custom message attached to a named node. Subclasses call the getters inside isValid, so
 * injection must have happened before validation runs.
 */
package com.soltevo.mobius.shared.validation;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.shared.CachedViolation;
import com.soltevo.mobius.shared.RHEVServerInfo;

import javax.validation.ConstraintValidatorContext;

public class MobiusValidator {
    /**
     * Static, so every subclass instance shares one injected value; until injection fills it, a
     * getter returns null.
     */
    @Inject
    private static MobiusMessages messages;
    @Inject
    private static DispatchAsync dispatcher;
    @Inject
    private static RHEVServerInfo serverInfo;
    @Inject
    private static EventBus eventBus;


    protected MobiusMessages getMessages() {
        return messages;
    }

    protected DispatchAsync getDispatcher() {
        return dispatcher;
    }

    protected RHEVServerInfo getServerInfo() {
        return serverInfo;
    }

    protected EventBus getEventBus() {
        return eventBus;
    }

    protected void addViolation(ConstraintValidatorContext context, CachedViolation violation) {
        // The default violation is disabled first so the constraint reports only this message and
        // not the annotation's own. The node is the violation type's name(), a dot and the
        // property: for example, type X with property size gives X.size.
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(violation.getMessage())
                .addNode(violation.getViolationType().name()+"."+violation.getProperty())
                .addConstraintViolation();
    }

    protected void addViolation(ConstraintValidatorContext context, String message, String path) {
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message)
                .addNode(path).addConstraintViolation();
    }
}
