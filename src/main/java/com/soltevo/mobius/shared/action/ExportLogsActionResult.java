package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;

/**
 * Dispatch result of ExportLogsAction: the URL from which the zipped logs are downloaded.
 */
public class ExportLogsActionResult implements Result {

    private String key;

    /**
     * For serialization only. Do not use.
     */
    @SuppressWarnings("unused")
    private ExportLogsActionResult() {
    }

    public ExportLogsActionResult(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "ExportLogsActionResult [key=" + key + ']';
    }
}
