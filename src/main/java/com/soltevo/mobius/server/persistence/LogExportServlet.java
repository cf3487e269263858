package com.soltevo.mobius.server.persistence;

import com.google.inject.Singleton;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends the log zip that ExportLogsActionHandler wrote, named by the key of the request
 * ("/logs?key=&lt;millis&gt;"), and deletes it afterwards.
 */
@Singleton
public class LogExportServlet extends HttpServlet {

	private static final long serialVersionUID = 3894519708271456205L;

	/** where ExportLogsActionHandler writes the zip files */
	private static final String ZIP_PREFIX = "/tmp/vsc_logs_";

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		String key = request.getParameter("key");
		// only digits, so the key cannot name another file
		File zip = new File(ZIP_PREFIX + key + ".zip");
		if (key == null || !key.matches("[0-9]+") || !zip.isFile()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("application/zip");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + zip.getName() + "\"");
		response.setContentLength((int) zip.length());
		Files.copy(zip.toPath(), response.getOutputStream());
		Files.delete(zip.toPath());
	}
}
