/*
 * Serves the stored user preferences back to the client: execute asks the injected
 * UserPreferencesDAO for the current preferences and wraps them in a result, logging entry and
 * exit around the call.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.persistence.UserPreferencesDAO;
import com.soltevo.mobius.shared.UserPreferences;
import com.soltevo.mobius.shared.action.LoadUserPreferencesAction;
import com.soltevo.mobius.shared.action.LoadUserPreferencesActionResult;

import java.util.logging.Logger;

public class LoadUserPreferencesActionHandler implements
        ActionHandler<LoadUserPreferencesAction, LoadUserPreferencesActionResult> {

    /**
     * Supplied by the injector through the constructor and shared by every execute call on this
     * handler.
     */
    private UserPreferencesDAO dao;
    private static final String className = LoadUserPreferencesActionHandler.class
            .getSimpleName();
    private static final Logger logger = Logger.getLogger(LoadUserPreferencesActionHandler.class
            .getName());

    @Inject
    public LoadUserPreferencesActionHandler(UserPreferencesDAO dao) {

        this.dao = dao;
    }

    @Override
    public LoadUserPreferencesActionResult execute(LoadUserPreferencesAction action,
            ExecutionContext context) throws ActionException {

        logger.entering(className, "execute", action);

        // get current prefs
        UserPreferences prefs = dao.getPreferences();

        // Whatever the DAO returns, including null, goes into the result as is, and exceptions
        // from the DAO are not caught here.
        LoadUserPreferencesActionResult result = new LoadUserPreferencesActionResult(
                prefs);

        logger.exiting(className, "execute", result);

        return result;

    }

    /**
     * undo has nothing to revert, since execute only reads.
     */
    @Override
    public void undo(LoadUserPreferencesAction action,
            LoadUserPreferencesActionResult result, ExecutionContext context)
            throws ActionException {

    }

    /**
     * Tells the dispatch layer which action class this handler serves.
     */
    public Class<LoadUserPreferencesAction> getActionType() {

        return LoadUserPreferencesAction.class;
    }

}
