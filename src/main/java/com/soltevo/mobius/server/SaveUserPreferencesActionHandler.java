/*
 * Saves user preferences sent by the client through the injected UserPreferencesDAO and echoes
 * them back. A null preferences object is refused with an ActionException carrying a looked-up
 * message. Runtime failures from the DAO are logged and rethrown unchanged.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.server.persistence.UserPreferencesDAO;
import com.soltevo.mobius.shared.UserPreferences;
import com.soltevo.mobius.shared.action.SaveUserPreferencesAction;
import com.soltevo.mobius.shared.action.SaveUserPreferencesActionResult;

import java.util.logging.Logger;

public class SaveUserPreferencesActionHandler implements
        ActionHandler<SaveUserPreferencesAction, SaveUserPreferencesActionResult> {

    /**
     * Injected once through the constructor and shared by every save request on this handler.
     */
    private UserPreferencesDAO userPrefsDao;
    private static final String className = SaveUserPreferencesActionHandler.class
            .getSimpleName();
    private static final Logger logger = Logger
            .getLogger(SaveUserPreferencesActionHandler.class.getName());

    @Inject
    public SaveUserPreferencesActionHandler(UserPreferencesDAO userPrefsDao) {

        this.userPrefsDao = userPrefsDao;
    }

    @Override
    public SaveUserPreferencesActionResult execute(SaveUserPreferencesAction action,
            ExecutionContext context) throws ActionException {

        logger.entering(className, "execute", action);

        UserPreferences prefs = action.getPrefs();

        // Only a non-null object reaches the DAO; null falls through to the error below.
        if (prefs != null) {

            try {

                // save the preferences
                userPrefsDao.save(prefs, false);

                // The result holds the same preferences object that was passed in, not one read
                // back from the DAO.
                SaveUserPreferencesActionResult result = new SaveUserPreferencesActionResult(
                        prefs);

                logger.exiting(className, "execute", result);

                return result;

            } catch (RuntimeException e) {

                logger.throwing(className, "execute", e);
                e.printStackTrace();

                // The original RuntimeException is rethrown, not wrapped, so the caller sees the
                // DAO's own exception type.
                throw e;
            }
        }

        // The text is looked up through Messages under the errorWhileSavingPreferences key.
        ActionException e = new ActionException(
                Messages.getString(MessageKey.errorWhileSavingPreferences));

        logger.throwing(className, "execute", e);

        throw e;
    }

    /**
     * undo does not revert a save.
     */
    @Override
    public void undo(SaveUserPreferencesAction action,
            SaveUserPreferencesActionResult result, ExecutionContext context)
            throws ActionException {
    }

    public Class<SaveUserPreferencesAction> getActionType() {

        return SaveUserPreferencesAction.class;
    }

}
