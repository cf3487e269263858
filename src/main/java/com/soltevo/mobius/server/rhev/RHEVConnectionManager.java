/*
 * Builds oVirt SDK Api connections from a RHEVServerInfo, using a session cookie when a session ID
 * is given and the username and password otherwise. The static createConnection normalizes the URL
 * by adding a default port when none is given, appends "/api", and passes the result to the
 * protected createApi methods on a shared static instance. Because setInstance can replace that
 * instance, a subclass can supply its own Api objects. SDK failures are wrapped in
 * RHEVConnectionException.
 */
package com.soltevo.mobius.server.rhev;

import com.soltevo.mobius.shared.RHEVServerInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Logger;

import org.apache.http.client.ClientProtocolException;
import org.ovirt.engine.sdk.Api;
import org.ovirt.engine.sdk.exceptions.ServerException;
import org.ovirt.engine.sdk.exceptions.UnsecuredConnectionAttemptError;

public class RHEVConnectionManager {
	private static final String className = RHEVConnectionManager.class.getSimpleName();
	private static Logger logger = Logger.getLogger(RHEVConnectionManager.class.getName());

	/**
	 * createConnection calls createApi through this shared instance, so replacing it with
	 * setInstance changes how every later connection is built.
	 */
	private static RHEVConnectionManager instance = new RHEVConnectionManager();
	
	public static final String HTTPS = "https";
	public static final String HTTP = "http";
	
	public static final String HTTPS_PORT = "443";
	public static final String HTTP_PORT = "80";
	
	public static Api createConnection(RHEVServerInfo serverInfo) throws RHEVConnectionException {
		
		String url = normalize(serverInfo.getUrl()) + "/api";
		String sessionId = null;
		String userName = null;
		String password = null;
		
		userName = serverInfo.getUserName();
		password = serverInfo.getPassword();
		// A non-null session ID wins, and the username and password are then not used; the ID is
		// sent as the URL-encoded value of a "JSESSIONID=" cookie.
		if (serverInfo.getSessionId() != null) {
			sessionId  = "JSESSIONID=";
			try {
				sessionId += URLEncoder.encode(serverInfo.getSessionId(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// The fallback only turns spaces into '+' and leaves every other character as it
				// is.
				sessionId += serverInfo.getSessionId().replace(" ","+");
				logger.warning("Unable to use UTF-8 for URL encoding the session ID. Using fall back encoding scheme.");
			}
		}

		Api api = null;
		try {
			if (sessionId != null) {
				logger.fine("Creating new RHEV connection using sessionID");
				api = instance.createApi(url, sessionId);
			} else {
				// Logs only whether the password is null, never its value.
				logger.fine("Creationg new RHEV connection using username = " + userName + ", password = " + ((password == null) ? "null" : "not null"));
				api = instance.createApi(url, userName, password);
			}
		} catch (ServerException | UnsecuredConnectionAttemptError | IOException e) {
			RHEVConnectionException connectionException = new RHEVConnectionException(e);
			logger.throwing(className, "createConnection", connectionException);
			throw connectionException;
		}
		
		return api;
	}
	
	protected Api createApi(String url, String sessionId) throws ClientProtocolException, ServerException, UnsecuredConnectionAttemptError, IOException {
		return new Api(url, sessionId, false);
	}
	
	protected Api createApi(String url, String userName, String password) throws ClientProtocolException, ServerException, UnsecuredConnectionAttemptError, IOException {
		return new Api(url, userName, password, false);
	}
	
	protected static void setInstance(RHEVConnectionManager newInstance) {
		instance = newInstance;
	}

	/**
	 * Adds the default port for the protocol when the URL has none.
	 */
	protected static String normalize(String urlString) {
		try {
			URL url = new URL(urlString);
			
			if (url.getPort() != -1) return urlString;
			
			StringBuffer result = new StringBuffer();
			
			result.append( url.getProtocol() );
		    result.append(":");
		    
		    // With an empty host, for example "file:/tmp/x", no "//" authority or port is added.
		    if (url.getHost() != null && url.getHost().length() > 0) {
		        result.append("//");
		        result.append(url.getHost());
		        result.append(":");
		        
		        // Any protocol other than https, including ftp, gets port 80.
		        if (HTTPS.equalsIgnoreCase(url.getProtocol())) {
		        	result.append(HTTPS_PORT);
		        } else {
		        	result.append(HTTP_PORT);
		        }
		    }
		    
		    // Only the protocol, host, port, path, query and fragment are rebuilt, so any "user@"
		    // part is not copied.
		    if (url.getPath() != null) result.append(url.getPath());
		    if (url.getQuery() != null) {
		      result.append('?');
		      result.append(url.getQuery());
		    }
		    if (url.getRef() != null) {
		    	result.append("#");
		    	result.append(url.getRef());
		    }
		    return result.toString();
				
		} catch (MalformedURLException e) {
			// Malformed input is returned as it was, and createConnection still appends "/api" to
			// it.
			e.printStackTrace();
			return urlString;			
		}
	}
}
