package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.UnsecuredActionImpl;

/**
 * This action is responsible for exporting logs.<br><br>
 */
public class ExportLogsAction
    extends UnsecuredActionImpl<ExportLogsActionResult> {
    
    /** Default constructor. */
    public ExportLogsAction() {
        // Do nothing
    }
    
}
