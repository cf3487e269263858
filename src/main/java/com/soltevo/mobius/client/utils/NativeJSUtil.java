package com.soltevo.mobius.client.utils;

/**
 * Gives client code the page's session, credentials, origin, dialog and context values, and
 * actions on the host page: refresh a domain cache, close the dialog window, start a log download.
 */
public interface NativeJSUtil {

	public String getOrigin();
	public String getRestSession();
	public String getRestUserName();
	public String getRestPassword();
	public String getVMContext();
	public String getStorageContext();
	public String getDialogName();	
	public boolean isTemplateContext();
	public void refreshDomainCache(String domainName);
	public void closeWindow(String origin, String dialogName);
	public void closeWindow();
	public void downloadLogs(String downloadURL);
	
	
}
