/*
 * Reply to LoadUserPreferencesAction that wraps one UserPreferences object, or null when made
 * through the blank constructor.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;
import com.soltevo.mobius.shared.UserPreferences;

public class LoadUserPreferencesActionResult implements Result
{
   private UserPreferences prefs;
   
   public LoadUserPreferencesActionResult()
   {
      // intentionally blank
   }
   
   public LoadUserPreferencesActionResult(UserPreferences prefs)
   {
      // Every construction through this constructor writes the preferences' text to standard
      // error.
      System.err.println("Setting prefs in LoadUserPreferencesActionResult. prefs=" + prefs);
      this.prefs = prefs;
   }
   
   
   public UserPreferences getPreferences()
   {
      return prefs;
   }
   
   @Override
   public String toString()
   {
      // Output spans two lines: a header line, then the indented preferences or "null".
      StringBuilder builder = new StringBuilder();
      builder.append("LoadUserPreferencesActionResult [\n");
      builder.append("    UserPreferences: " + (prefs == null ? "null" : prefs.toString()) + ']');
      return builder.toString();
   }
   
}
