/*
 * Answers GET /heartbeat by opening a RHEV connection from origin and restSession and making one
 * getTime call to prove that the session works. On success it returns a ListResponse whose message
 * is "Succeeded". A RHEVConnectionException is printed and rethrown, so the client gets an error
 * response.
 */
package com.soltevo.mobius.rest.heartbeat;

import com.soltevo.mobius.server.rhev.RHEVConnectionException;
import com.soltevo.mobius.server.rhev.RHEVConnectionManager;
import com.soltevo.mobius.shared.RHEVServerInfo;

import org.ovirt.engine.sdk.Api;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/heartbeat")
public class Heartbeat
{

	/**
	 * Both query parameters must be present for this mapping to match.
	 */
	@RequestMapping(method = RequestMethod.GET, produces = "application/json", params = { "origin", "restSession" })
	@ResponseBody
	public ListResponse heartbeat(@RequestParam("origin") String origin, @RequestParam("restSession") String restSession) throws Exception
	{
		RHEVServerInfo serverInfo = new RHEVServerInfo(origin, restSession);

		try
		{
			Api rhevApi = RHEVConnectionManager.createConnection(serverInfo);
			rhevApi.getTime(); // generic call just to try a call		
		}
		catch (RHEVConnectionException e)
		{
			e.printStackTrace();
			// Rethrowing keeps a failed connection from reaching the "Succeeded" response.
			throw e;
		}
		return new ListResponse("Succeeded");
	}

	/**
	 * Serialised as a JSON object holding only message.
	 */
	private class ListResponse
	{
		String message;

		public ListResponse()
		{

		}

		public ListResponse(String message)
		{
			this.message = message;
		}

		public String getMessage()
		{
			return message;
		}

		public void setMessage(String message)
		{
			this.message = message;
		}
	}

	/**
	 * Mirrors the two query parameters, with a no-arg constructor and setters.
	 */
	private static class ListRequest
	{
		String origin;
		String restSession;

		public ListRequest()
		{

		}

		public ListRequest(String origin, String restSession)
		{
			this.origin = origin;
			this.restSession = restSession;
		}

		public String getOrigin()
		{
			return origin;
		}

		public void setOrigin(String origin)
		{
			this.origin = origin;
		}

		public String getRestSession()
		{
			return restSession;
		}

		public void setRestSession(String restSession)
		{
			this.restSession = restSession;
		}

	}
}
