/*
 * Base presenter for dialogs with OK and Cancel buttons that validate a model, show error messages
 * and progress popups, and close the hosting window through NativeJSUtil. While revealed, it
 * listens for ValidatableValueChangedEvent, gets the model from the subclass's gatherData,
 * validates it against the Default and ClientGroup groups and hands the violations to the view.
 * startProgress disables both buttons until stopProgress re-enables them. Messages reuse one
 * injected message dialog. The closing variant registers this presenter on that dialog's OK
 * button, so onClick closes the window.
 */
package com.soltevo.mobius.client.core;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.gwtplatform.mvp.client.Presenter;
import com.gwtplatform.mvp.client.View;
import com.gwtplatform.mvp.client.proxy.Proxy;
import com.gwtplatform.mvp.client.proxy.RevealRootLayoutContentEvent;
import com.soltevo.mobius.client.dialog.DialogType;
import com.soltevo.mobius.client.dialog.OkMessageDialogPresenter;
import com.soltevo.mobius.client.dialog.ProgressDialogPresenter;
import com.soltevo.mobius.client.event.ValidatableValueChangedEvent;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.utils.NativeJSUtil;
import com.soltevo.mobius.client.validation.Validatable;
import com.soltevo.mobius.client.widget.HasEnabledClickHandlers;
import com.soltevo.mobius.shared.util.Utils;
import com.soltevo.mobius.shared.validation.ClientGroup;

import java.util.Set;
import java.util.logging.Logger;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;
import javax.validation.groups.Default;

public abstract class OkCancelPresenter<M, V extends OkCancelPresenter.MyView, P extends Proxy<?>> 
			extends Presenter<V, P> 
			implements Progressable,
			ClickHandler, 
			ValidatableValueChangedEvent.ValidatableValueChangedHandler {
	
	private static String className = Utils.getSimpleName(OkCancelPresenter.class.getName());
	private static Logger logger = Logger.getLogger(OkCancelPresenter.class.getName());
	
	public interface MyView extends View, Validatable {
		HasEnabledClickHandlers getOkButton();
		HasEnabledClickHandlers getCancelButton();
	}
	
	/**
	 * Left null when the constructor without MobiusConstants is used.
	 */
	protected MobiusConstants constants;
	protected MobiusMessages messages;
	protected DispatchAsync dispatcher;
	protected NativeJSUtil nativeUtil;
	/**
	 * Handle for the validation listener added in onReveal. onHide removes it, so the two calls
	 * must alternate.
	 */
	private HandlerRegistration registration;
	
	@Inject
	private Validator validator;
	
	@Inject
	private OkMessageDialogPresenter messagePresenter;
	@Inject
	private ProgressDialogPresenter progressDialog;

	@Inject
	public OkCancelPresenter(
			EventBus eventBus, 
			V view, 
			P proxy, 
			MobiusMessages messages, 
			DispatchAsync dispatcher, 
			NativeJSUtil nativeUtil) {
		super(eventBus, view, proxy);
		this.messages = messages;
		this.dispatcher = dispatcher;
		this.nativeUtil = nativeUtil;
	}
	
	@Inject
	public OkCancelPresenter(
			EventBus eventBus, 
			V view, 
			P proxy, 
			MobiusConstants constants, 
			MobiusMessages messages, 
			DispatchAsync dispatcher, 
			NativeJSUtil nativeUtil) {
		this(eventBus, view, proxy, messages, dispatcher, nativeUtil);
		this.constants = constants;
	}
	
	protected void revealInParent() {
		RevealRootLayoutContentEvent.fire(this, this);
	}
	
	@Override
	public void onReveal() {
		super.onReveal();
		// Validation listening runs only between reveal and hide. The registration is kept so
		// onHide can remove it.
		registration = addHandler(ValidatableValueChangedEvent.getType(), this);
	}
	
	@Override
	public void onHide() {
		super.onHide();
		registration.removeHandler();
	}
	
	@Override
	public void onValidatableValueChanged(ValidatableValueChangedEvent event) {
		// A null model, which is what the default gatherData returns, skips validation entirely.
		M validatableData = gatherData();
		if (validatableData != null) {
			Set<ConstraintViolation<M>> violations = validator.validate(validatableData, Default.class, ClientGroup.class);
			getView().handleViolations(violations);
		}
	}

	/**
	 * Subclasses override this to return the model to validate. Returning null turns off
	 * change-driven validation.
	 */
	protected M gatherData() {
		return null;
	}
	
	protected Validator getValidator() {
		return this.validator;
	}
	
	/**
	 * Shows a 500px by 300px dialog.
	 */
	public void showMessage(final String title, final String message) {
		showMessage(title, message, "500px", "300px");
	}
	
	/**
	 * Always shows an error-type dialog. The shared message presenter's view is reconfigured on
	 * each call, so the latest title and text overwrite the earlier ones.
	 */
	public void showMessage(final String title, final String message, 
			final String width, final String height) {
		messagePresenter.getView().setTitle(title);
    	messagePresenter.getView().setDialogType(DialogType.ERROR);
    	messagePresenter.getView().setHeight(height);
    	messagePresenter.getView().setWidth(width);
    	messagePresenter.getView().setMessage(message);
    	addToPopupSlot(messagePresenter);
	}
	
	public void showMessageAndClose(final String title, final String message) {
		showMessageAndClose(title, message, "500px", "300px");
	}
	
	public void showMessageAndClose(final String title, final String message, 
			final String width, final String height) {
		messagePresenter.getView().setTitle(title);
    	messagePresenter.getView().setDialogType(DialogType.ERROR);
    	messagePresenter.getView().setHeight(height);
    	messagePresenter.getView().setWidth(width);
    	messagePresenter.getView().setMessage(message);
    	// Registers this presenter on the dialog's OK button, and onClick recognises that source
    	// and closes the window. Each call adds another registration.
    	messagePresenter.getView().getOkButton().addClickHandler(this);
    	addToPopupSlot(messagePresenter);
	}
	
	@Override
	public void startProgress(String progressMessage) {
		// Uses a default popup size of 400px by 200px.
		startProgress(progressMessage, "400px", "200px");
	}
	
	public void startProgress(String progressMessage, 
			String width, String height) {
		progressDialog.getView().setWidth(width);
		progressDialog.getView().setHeight(height);
		progressDialog.getView().setMessage(progressMessage);
		// Both buttons are disabled before the popup is shown, so OK cannot be pressed again while
		// an action runs.
		getView().getOkButton().setEnabled(false);
		getView().getCancelButton().setEnabled(false);
		addToPopupSlot(progressDialog);
	}
	
	@Override
	public void stopProgress() {
		// Hides the popup's view directly and then re-enables both buttons.
		progressDialog.getView().hide();
		getView().getOkButton().setEnabled(true);
		getView().getCancelButton().setEnabled(true);
	}
	
	public void closeWindow() {
		// Origin and dialog name are read from NativeJSUtil, logged, and passed straight back to
		// its closeWindow.
		String origin = nativeUtil.getOrigin();
		String dialogName = nativeUtil.getDialogName();
		logger.finest(className + "closeWindow() - " + 
				"origin = " + origin + ", " +
				"dialogName = " + dialogName);
		nativeUtil.closeWindow(origin, dialogName);
	}

	protected DispatchAsync getDispatcher() {
		return dispatcher;
	}

	@Override
	public void onClick(ClickEvent event) {
		// Only clicks from the message dialog's OK button close the window. Subclasses forward
		// their unhandled sources here.
		if (event.getSource().equals(messagePresenter.getView().getOkButton())) {
			logger.finest("OK button pressed on message, closing window.");
			nativeUtil.closeWindow(nativeUtil.getOrigin(), nativeUtil.getDialogName());
		}
	}

}
