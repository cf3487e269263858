/*
 * Parameterless unsecured request for the stored user preferences, answered with
 * LoadUserPreferencesActionResult.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.UnsecuredActionImpl;

public class LoadUserPreferencesAction extends UnsecuredActionImpl<LoadUserPreferencesActionResult>
{

   public LoadUserPreferencesAction()
   {
      // intentionally blank
   }   
}
