/*
 * Unsecured request with no fields, answered with LoadVolumeMaximumsActionResult.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.UnsecuredActionImpl;

public class LoadVolumeMaximumsAction extends UnsecuredActionImpl<LoadVolumeMaximumsActionResult> 
{
}
