/*
 * Unsecured request carrying a UserPreferences object to save, answered with
 * SaveUserPreferencesActionResult. equals and hashCode depend only on the preferences, and the
 * setter can replace them after construction.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.UnsecuredActionImpl;
import com.soltevo.mobius.shared.UserPreferences;

public class SaveUserPreferencesAction extends UnsecuredActionImpl<SaveUserPreferencesActionResult>
{
   private UserPreferences prefs;
   
   public SaveUserPreferencesAction()
   {
      // intentionally blank
   }
   
   public SaveUserPreferencesAction(UserPreferences prefs)
   {
      this.prefs = prefs;
   }

   public UserPreferences getPrefs()
   {
      return prefs;
   }

   public void setPrefs(UserPreferences prefs)
   {
      this.prefs = prefs;
   }

   @Override
   public boolean equals(Object o)
   {
      if (o instanceof SaveUserPreferencesAction)
      {
         // A null prefs equals only another action whose prefs are also null.
         if (prefs == null)
         {
            return ((SaveUserPreferencesAction) o).getPrefs() == null;
         }
         // Delegates to UserPreferences.equals for the actual comparison.
         return prefs.equals(((SaveUserPreferencesAction) o).getPrefs());
      }
      
      // Objects of other types fall through to the superclass comparison.
      return super.equals(o);
   }
   
   @Override
   public int hashCode()
   {
      // Null preferences hash to the constant 31. Otherwise the preferences' own hash is returned
      // unchanged, so equal prefs give equal hashes.
      if (prefs == null)
         return 31;
      else
         return prefs.hashCode();
   }
   
   @Override
   public String toString()
   {
      // Two lines: a header, then the indented preferences or "null".
      StringBuilder builder = new StringBuilder();
      builder.append("SaveUserPreferencesAction [");
      builder.append("\n    User Preferences: " + (prefs == null ? "null" : prefs.toString()) + ']');
      return builder.toString();
   }
}
