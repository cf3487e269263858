package com.soltevo.mobius.client.place;

/**
 * This static class contains all the named tokens for the application in String format. All the named tokens of the
 * application should be defined here.
 * 
 * @see NameToken
 * 
 */
public class NameTokens {
	public static final String main = "main";
	public static final String response = "response";
	public static final String controller = "controller";
	public static final String addController = "addController";
	public static final String provisionDomain = "provisionDomain";
	public static final String destroyDomain = "destroyDomain";
	public static final String resizeDomain = "resizeDomain";
	public static final String vmCloning = "vmCloning";
}
