/*
 * Carries how to reach a server URL, either with a session id or with a user name and password,
 * depending on which constructor built it. It serializes through both Java serialization and GWT
 * RPC, and the protected no-argument constructor supplies the default constructor GWT RPC needs.
 */
package com.soltevo.mobius.shared;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.soltevo.mobius.shared.util.Utils;

import java.io.Serializable;

public class RHEVServerInfo implements Serializable, IsSerializable
{
	private static final long serialVersionUID = -331724834747458308L;
	
	private String url;
	private String sessionId;
	private String userName;
	private String password;

	protected RHEVServerInfo() {}

	public RHEVServerInfo(String url, String sessionId)
	{
		this.url = url;
		this.sessionId = sessionId;
	}
	
	public RHEVServerInfo(String url, String userName, String password)
	{
		this.url = url;
		this.userName = userName;
		this.password = password;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public String getSessionId()
	{
		return sessionId;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof RHEVServerInfo)
		{
			RHEVServerInfo other = (RHEVServerInfo) obj;
			// Fails when exactly one url is null or when the two differ. Only then are session id,
			// user name and password compared through Utils.eq.
			if ((other.url != null && !other.url.equals(url))
				|| other.url == null && url != null)
			{
				return false;
			}
			else return Utils.eq(other.sessionId, sessionId)
						&& Utils.eq(other.userName, userName)
						&& Utils.eq(other.password, password);
		} else return false;
	}
	
	@Override
	public int hashCode()
	{
		// Depends on url alone, which equals also requires to match. A null url gives 32.
		if (url != null)
		{
			return url.hashCode();
		}
		else return 32;
	}
	
	@Override
	public String toString()
	{
		// Reports only whether a password is set, never its value.
		return "url: " + url
			+ ", rest session: " + sessionId
			+ ", username = " + userName
			+ ", password = " + (password == null ? "null" : "not null");
	}
}
