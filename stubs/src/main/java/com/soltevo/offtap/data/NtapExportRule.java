// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

import java.io.Serializable;

/**
 * A rule of an export policy of a data vserver.
 */
public class NtapExportRule implements Serializable {

	private String policyName;
	private String clientMatch;
	private int ruleIndex;

	public NtapExportRule() {
	}

	public NtapExportRule(String policyName, String clientMatch, int ruleIndex) {
		this.policyName = policyName;
		this.clientMatch = clientMatch;
		this.ruleIndex = ruleIndex;
	}

	public String getPolicyName() {
		return policyName;
	}
}
