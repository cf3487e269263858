/*
 * Checks the Spring REST endpoints against the RHEV-M server and session set up by JobTestBase,
 * building the Spring web context once from rest-servlet.xml and driving it with MockMvc. Each
 * request carries origin, the RHEV-M URL, and restSession. A wrong session surfaces as an
 * RHEVConnectionException, a missing one as status 400. The storage list test adds a cluster
 * controller first, so the one domain can be matched to its vserver. The json helper demands
 * status 200 before parsing the body.
 */
package com.soltevo.mobius.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.soltevo.mobius.server.rhev.RHEVConnectionException;
import com.soltevo.mobius.shared.data.ProvisioningController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.util.NestedServletException;

/**
 * The REST endpoints under /rest/, through the Spring servlet set up by WEB-INF/rest-servlet.xml.
 */
public class RestEndpointsTest extends JobTestBase {

	/**
	 * Shared by all tests in the class and built once in startSpring.
	 */
	private static MockMvc mvc;

	@BeforeClass
	public static void startSpring() {
		XmlWebApplicationContext context = new XmlWebApplicationContext();
		// The basedir system property, when set, gives the project root; otherwise the path is
		// taken two levels up from the working directory.
		context.setConfigLocation("file:" + System.getProperty("basedir", "../..")
				+ "/src/main/webapp/WEB-INF/rest-servlet.xml");
		// A web application context needs a servlet context before refresh; the mock one supplies
		// it without a container.
		context.setServletContext(new MockServletContext());
		context.refresh();
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	@Test
	public void heartbeatChecksTheRestSession() throws Exception {
		// servletPath must be a prefix of the URI, so Spring maps the rest of the path,
		// /heartbeat, to its handler as the servlet mounted at /rest would see it.
		assertEquals("{\"message\":\"Succeeded\"}", json(get("/rest/heartbeat").servletPath("/rest")
				.param("origin", serverInfo.getUrl()).param("restSession", "test-session")).toString());
		try {
			// MockMvc rethrows an exception that escapes the handler wrapped in
			// NestedServletException, so the failure is caught here rather than read from a
			// status.
			mvc.perform(get("/rest/heartbeat").servletPath("/rest").param("origin", serverInfo.getUrl())
					.param("restSession", "wrong-session"));
			fail();
		} catch (NestedServletException e) {
			assertTrue(e.getCause() instanceof RHEVConnectionException);
		}
	}

	@Test
	public void storageListNamesTheControllerOfEachNetAppDomain() throws Exception {
		// Adding the cluster registers its vservers, so the list can name a controller for the
		// NetApp-backed domain.
		ProvisioningController cluster = addController("127.0.0.20", "admin", "secret");
		// Takes the cluster's first vserver; the assertions expect the single domain to belong to
		// it.
		String svm = cluster.getVControllers().values().iterator().next().getId();
		JsonNode list = json(get("/rest/storage/list").servletPath("/rest").param("origin", serverInfo.getUrl())
				.param("restSession", "test-session")).get("list");
		assertEquals(1, list.size());
		assertEquals("rhev_sd1", list.get(0).get("name").asText());
		assertEquals(svm, list.get(0).get("controllerId").asText());
		// The same list is also served for a JSON POST body carrying origin and restSession.
		list = json(post("/rest/storage/list").servletPath("/rest").contentType("application/json")
				.content("{\"origin\":\"" + serverInfo.getUrl() + "\",\"restSession\":\"test-session\"}"))
				.get("list");
		assertEquals(svm, list.get(0).get("controllerId").asText());
		// Without restSession the request gets status 400 instead of an exception, unlike the
		// wrong session in the heartbeat test.
		assertEquals(400, mvc.perform(get("/rest/storage/list").servletPath("/rest")
				.param("origin", serverInfo.getUrl())).andReturn().getResponse().getStatus());
	}

	private static JsonNode json(RequestBuilder request) throws Exception {
		MvcResult result = mvc.perform(request).andReturn();
		assertEquals(200, result.getResponse().getStatus());
		return new ObjectMapper().readTree(result.getResponse().getContentAsString());
	}
}
