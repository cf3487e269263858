/*
 * Reply to SaveUserPreferencesAction that wraps one UserPreferences object. The object is null
 * when the blank constructor is used.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;
import com.soltevo.mobius.shared.UserPreferences;
import com.soltevo.mobius.shared.util.Utils;

public class SaveUserPreferencesActionResult implements Result
{
   private UserPreferences prefs;

   public SaveUserPreferencesActionResult()
   {
      // intentionally blank
   }
   
   public SaveUserPreferencesActionResult(UserPreferences prefs)
   {
      this.prefs = prefs;
   }
   
   public UserPreferences getUserPreferences()
   {
      return prefs;
   }
   
   @Override
   public String toString()
   {
      // Prefixes the output with whatever Utils.getSimpleName returns for the class name string,
      // followed by the preferences or the literal "null".
      return Utils.getSimpleName(SaveUserPreferencesActionResult.class.getName()) + ": " + (prefs == null ? "null" : prefs.toString());
   }
}
