package com.soltevo.mobius.client.utils;

import com.google.gwt.user.client.Window;

/**
 * Reads the values from the page URL's query parameters through GWT's Window.Location, and reaches
 * the host page through JSNI calls.
 */
public class NativeJSUtilImpl implements NativeJSUtil {

	@Override
	public String getOrigin(){
		// Each getter returns the named query parameter, or null when the URL lacks it.
		return Window.Location.getParameter("origin");
	}
	
	@Override
	public String getRestSession() {
		return Window.Location.getParameter("restSession");
	}

	@Override
	public String getRestUserName() {
		return Window.Location.getParameter("userName");
	}

	@Override
	public String getRestPassword() {
		return Window.Location.getParameter("password");
	}
	
	@Override
	public String getVMContext(){
		return Window.Location.getParameter("vmContext");
	}
	
	@Override
	public String getStorageContext(){
		return Window.Location.getParameter("storageContext");
	}
	
	@Override
	public boolean isTemplateContext(){
		// Case is ignored, so "TRUE" counts; an absent parameter yields false.
		return "true".equalsIgnoreCase(Window.Location.getParameter("isTemplate"));
	}
	
	@Override
	public String getDialogName(){
		return Window.Location.getParameter("dialogName");
	}
	
	@Override
	public void closeWindow(){
		// Reuses the origin and dialog name from this page's own URL.
		closeWindow(getOrigin(), getDialogName());	
	}
			
	@Override
	public final native void refreshDomainCache(String domainName) /*-{
		parent.refreshDomainCache(domainName);
	}-*/;
	
	@Override
	public final native void closeWindow(String origin, String dialogName) /*-{
		parent.destroyWindow(origin, dialogName);		
	}-*/;
	
	/**
	 * $wnd is the host window, so this navigates it to the download URL.
	 */
	@Override
	public final native void downloadLogs(String downloadURL) /*-{
		$wnd.location.assign(downloadURL);		
	}-*/;

}
