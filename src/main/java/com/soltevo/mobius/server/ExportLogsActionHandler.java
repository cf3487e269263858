/*
 * Zips the server's log directory into a temporary file and returns a download link for it. The
 * file name and the link share one key, the current time in milliseconds, and that key is the only
 * tie between the zip written here and whatever serves the "/logs" path. The link is built from
 * the scheme, host and port of the incoming request. Undo does nothing.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.persistence.LogZipUtil;
import com.soltevo.mobius.shared.action.ExportLogsAction;
import com.soltevo.mobius.shared.action.ExportLogsActionResult;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class ExportLogsActionHandler implements
		ActionHandler<ExportLogsAction, ExportLogsActionResult> {
	
	private static final String className = ExportLogsActionHandler.class.getName();
    private static final Logger logger = Logger.getLogger(className);	
    
    private static final String LOG_DIR = "/var/log/vsc";
    
	private final Provider<HttpServletRequest> requestProvider;
	
	@Inject
	public ExportLogsActionHandler(Provider<HttpServletRequest> requestProvider) {
		this.requestProvider = requestProvider;
	}	

	@Override
	public ExportLogsActionResult execute(ExportLogsAction action, ExecutionContext context)
			throws ActionException {

		logger.entering(className, "execute", action);
		
		// The same value goes into the zip file name and the link's query string, so the two must
		// stay in step.
		long key = System.currentTimeMillis();
		try {
			LogZipUtil.zipDirectory(LOG_DIR, "/tmp/vsc_logs_" + key + ".zip");
		} catch (IOException e) {
			logger.throwing(className, "execute", e);
			e.printStackTrace();
			// Zip failures end the call here, so no link is ever returned for a file that was not
			// written.
			throw new ActionException(e);
		}
		
		String url = requestProvider.get().getRequestURL().toString();
		int pos = url.indexOf("://") + 3;
		pos = url.indexOf("/", pos);
		StringBuilder sb = new StringBuilder();
		sb.append(url.substring(0, pos));
		sb.append("/logs?key=");
		sb.append(key);
		
		logger.finer("Zipped Log URL: " + sb.toString());

		return new ExportLogsActionResult(sb.toString());
	}

	@Override
	public void undo(ExportLogsAction action, ExportLogsActionResult result,
			ExecutionContext context) throws ActionException {

	}

	@Override
	public Class<ExportLogsAction> getActionType() {
		return ExportLogsAction.class;
	}
}
