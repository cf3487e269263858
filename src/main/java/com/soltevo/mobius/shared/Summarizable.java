/*
 * Lets a model describe itself as localized label/value rows for a summary.
 */
package com.soltevo.mobius.shared;

import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.wizard.SummaryItem;

import java.util.List;

public interface Summarizable
{

	public List<SummaryItem> getSummary(MobiusConstants constants);
}
