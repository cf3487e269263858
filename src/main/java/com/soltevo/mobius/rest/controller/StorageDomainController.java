/*
 * Exposes /storage/list over both GET query parameters and a POST JSON body. Each entry point
 * builds a RHEVServerInfo and hands it to _listStorageDomains. That method checks the server URL
 * and session ID, then runs LoadStorageDomainsActionHandler in-process. Results and errors both
 * come back as a ListResponse, with the storage domains in list or an explanation in message, not
 * as an HTTP error status.
 */
package com.soltevo.mobius.rest.controller;

import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.LoadStorageDomainsActionHandler;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.LoadStorageDomainsAction;
import com.soltevo.mobius.shared.action.LoadStorageDomainsActionResult;
import com.soltevo.mobius.shared.data.StorageDomainDto;
import com.soltevo.mobius.shared.util.Utils;

import java.util.List;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/storage")
public class StorageDomainController
{
	@RequestMapping(method = RequestMethod.GET, value = "/list", produces = "application/json", params = "origin")
	@ResponseBody
	public ListResponse listStorageDomains(@RequestParam("origin") String origin, @RequestParam("restSession") String restSession)
	{
		RHEVServerInfo serverInfo = new RHEVServerInfo(origin, restSession);
		return _listStorageDomains(serverInfo);
	}

	@RequestMapping(method = RequestMethod.POST, value = "/list", produces = "application/json", consumes =
	{ "*/*", "application/json" })
	@ResponseBody
	public ListResponse listStorageDomains(@RequestBody ListRequest request)
	{
		RHEVServerInfo serverInfo = new RHEVServerInfo(request.getOrigin(), request.getRestSession());
		return _listStorageDomains(serverInfo);
	}
	
	
	/**
	 * Either message or list is set, never both. For example, a blank session ID returns message
	 * "Missing REST session ID" with list left null.
	 */
	private ListResponse _listStorageDomains(RHEVServerInfo serverInfo)
	{
		ListResponse response = new ListResponse();

		if (Utils.isEmpty(serverInfo.getUrl()))
		{
			response.setMessage("Missing RHEV Server URL");
			return response;
		}

		if (Utils.isEmpty(serverInfo.getSessionId()))
		{
			response.setMessage("Missing REST session ID");
			return response;
		}

		// The handler is created and executed directly, with null for the action's two remaining
		// arguments and for the execution context.
		LoadStorageDomainsAction action = new LoadStorageDomainsAction(serverInfo, null, null);
		LoadStorageDomainsActionHandler handler = new LoadStorageDomainsActionHandler();
		try
		{
			LoadStorageDomainsActionResult result = handler.execute(action, null);
			response.setList(result.getStorageDomains());
			return response;
		}
		catch (ActionException e)
		{
			e.printStackTrace();
			response.setMessage(e.getMessage());
			return response;
		}
	}
	
	
	
	/**
	 * Serialised through its getters as a JSON object with message and list.
	 */
	private class ListResponse
	{
		String message;
		List<StorageDomainDto> list;

		public String getMessage()
		{
			return message;
		}

		public void setMessage(String message)
		{
			this.message = message;
		}

		public List<StorageDomainDto> getList()
		{
			return list;
		}

		public void setList(List<StorageDomainDto> list)
		{
			this.list = list;
		}

	}

	/**
	 * Binding target for the POST body, with a no-arg constructor and setters for the JSON
	 * deserialiser.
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
