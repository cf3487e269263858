/*
 * Runs the log export job inside a request passed through the Guice filter, then fetches the
 * resulting zip twice through LogExportServlet with the key taken from the returned URL. A
 * temporary log file is written into /var/log/vsc first, so the test can find its own entry in the
 * zip and check its contents. The finally block removes that file even when an assertion fails.
 */
package com.soltevo.mobius.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.servlet.GuiceFilter;
import com.soltevo.mobius.server.persistence.LogExportServlet;
import com.soltevo.mobius.shared.action.ExportLogsAction;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.ServletException;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The log export job, run inside a request as the dispatch servlet runs it, and the download of its
 * zip through the /logs servlet.
 */
public class LogExportJobsTest extends JobTestBase {

	@Test
	public void exportLogsOffersTheZippedLogDirectoryOnce() throws Exception {
		// The log file must sit in this directory to show up in the zip; mkdirs does nothing when
		// the directory already exists.
		File dir = new File("/var/log/vsc");
		dir.mkdirs();
		// createTempFile gives a unique name, so the loop below can pick this entry out from any
		// other logs already in the directory.
		File log = File.createTempFile("export", ".log", dir);
		try {
			Files.write(log.toPath(), "exported line".getBytes(StandardCharsets.UTF_8));
			MockHttpServletRequest request = new MockHttpServletRequest("POST", "/dispatch/");
			request.setServerName("127.0.0.1");
			request.setServerPort(8080);
			// A one-element array lets the lambda hand the key back out, since a lambda can only
			// capture effectively final locals.
			String[] url = new String[1];
			// Running execute inside the filter chain gives the job a current request, as the
			// dispatch servlet would.
			injector.getInstance(GuiceFilter.class).doFilter(request, new MockHttpServletResponse(), (req, res) -> {
				try {
					url[0] = execute(new ExportLogsAction()).getKey();
				} catch (Exception e) {
					// A filter chain may only throw IOException or ServletException, so any job
					// failure is wrapped.
					throw new ServletException(e);
				}
			});
			assertTrue(url[0], url[0].startsWith("http://127.0.0.1:8080/logs?key="));
			// The key is everything after the first '=', which is the one in "key=".
			String key = url[0].substring(url[0].indexOf('=') + 1);

			MockHttpServletResponse response = download(key);
			assertEquals("application/zip", response.getContentType());
			ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.getContentAsByteArray()));
			// Stops on the entry named after the temporary file, leaving the stream positioned at
			// its contents for readAllBytes.
			for (ZipEntry entry = zip.getNextEntry(); !entry.getName().equals(log.getName()); entry = zip.getNextEntry()) {
				// skips the other log files
			}
			assertEquals("exported line", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
			// the zip is deleted once sent
			assertEquals(404, download(key).getStatus());
		} finally {
			log.delete();
		}
	}

	/**
	 * Calls the servlet from the injector directly, without the filter, so each call is a fresh
	 * GET /logs with only the key parameter.
	 */
	private static MockHttpServletResponse download(String key) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/logs");
		request.setParameter("key", key);
		MockHttpServletResponse response = new MockHttpServletResponse();
		injector.getInstance(LogExportServlet.class).service(request, response);
		return response;
	}
}
