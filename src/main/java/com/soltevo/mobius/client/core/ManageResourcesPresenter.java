/*
 * Shows a dialog for choosing which interfaces and aggregates of one provisioning controller are
 * usable and whether they are locked. setController stores the controller id and fills two
 * multi-select lists, each offering the names not yet usable and preselecting the usable ones. On
 * reveal, if an id is set and the lock box is checked, a credentials dialog opens as a popup.
 * Cancelling that popup closes both dialogs, while its OK button dispatches a credential check and
 * shows any failure message in the popup. OK in this dialog fires one event with the chosen sets,
 * an empty set as the third argument, and the lock flag.
 */
package com.soltevo.mobius.client.core;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HasValue;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.soltevo.mobius.client.dialog.ConfirmCredentialsPresenter;
import com.soltevo.mobius.client.dialog.OkCancelDialogPresenter;
import com.soltevo.mobius.client.event.ControllerResourcesModifiedEvent;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.widget.HasMultiSelectList;
import com.soltevo.mobius.shared.action.ConfirmCredentialsAction;
import com.soltevo.mobius.shared.action.ConfirmCredentialsActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides the UI for managing a provisioning controller's resources.
 */
public class ManageResourcesPresenter extends OkCancelDialogPresenter<ManageResourcesPresenter.MyView, Object> {
	
	/** Logging mechanism */
	private final Logger logger;
	
	/**
	 * Set by field injection, so it is not yet available in the constructor; only checkCredentials
	 * and the handlers it registers use it.
	 */
	@Inject
	private ConfirmCredentialsPresenter confirmCredentialsPresenter;
	
	/** The internationalization constants */
	private final MobiusConstants constants;

	/** The internationalization messages */
	private final MobiusMessages messages;

	/** Command object dispatcher */
	private final DispatchAsync dispatcher;
	
	/** Identifies the controller */
	private String controllerId;

	/** The handlers the last credential check put on the credentials dialog's buttons */
	private HandlerRegistration credentialsOkRegistration, credentialsCancelRegistration;
	
	/**
	 * Constructs the presenter.
	 * 
	 * @param eventBus event bus
	 * @param view my view
	 * @param messages internationalized messages
	 * @param constants internationalized constants
	 * @param dispatcher command object dispatcher 
	 */
	@Inject
	public ManageResourcesPresenter(EventBus eventBus, MyView view, 
			DispatchAsync dispatcher, MobiusConstants constants,
			MobiusMessages messages) {
		super(eventBus, view);
		
		logger = Logger.getLogger(ManageResourcesPresenter.class.getName());
		
		this.constants = constants;
		this.messages = messages;
		this.dispatcher = dispatcher;
	}
	
	/**
	 * Type used for binding the view to the presenter via GIN.
	 */
	public interface MyView extends OkCancelDialogPresenter.MyView {
		public void reset();
		public HasValue<Boolean> getLockCheckBox();
		public HasMultiSelectList<String> getInterfacesListBox();
		public HasMultiSelectList<String> getAggregatesListBox();
	}
	
	@Override
	public MyView getView() {
		return super.getView();
	}

	// JavaDoc comments in superclass
	@Override
	public void onBind() {
		super.onBind();

		// get notified when the OK button has been clicked, and send an event for the
		// data that has been entered
		registerHandler(getView().getOkButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				getView().startProgress(constants.modifyingControllerResources());
				// Each selection is copied into a new HashSet, so duplicate names collapse and the
				// event gets its own sets rather than the list widget's values.
				Set<String> usableInterfaces = new HashSet<String>(getView().getInterfacesListBox().getValue());
				Set<String> usableAggregates = new HashSet<String>(getView().getAggregatesListBox().getValue());
				boolean locked = getView().getLockCheckBox().getValue();
				// The third set is always empty here; only interfaces, aggregates and the lock
				// flag come from the dialog.
				ControllerResourcesModifiedEvent.fire(getEventBus(),
						controllerId, usableInterfaces, Collections.<String> emptySet(), usableAggregates, locked);
			}
		}));
		
		// cancel button behavior
		registerHandler(getView().getCancelButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				getView().hide();
			}
		}));
	}
	
	@Override
	public void onReveal() {
		super.onReveal();
		// A null id means setController has not run yet, so there is no controller to check
		// credentials against.
		if (controllerId != null) {
			if (getView().getLockCheckBox().getValue()) {
				checkCredentials();
			}
		}
	}

	/**
	 * Sets the provisioning controller.
	 * @param controller the provisioning controller
	 */
	public void setController(ProvisioningController controller)  {
		
		controllerId = controller.getId();
			
		ArrayList<String> availableInterfaces = new ArrayList<String>(controller.getAllInterfaces().keySet());
		availableInterfaces.removeAll(controller.getUsables().getUsableInterfaceNames());
		getView().getInterfacesListBox().setSelectableList(availableInterfaces);
		ArrayList<String> usableInterfaces = new ArrayList<String>(controller.getUsables().getUsableInterfaceNames());
		getView().getInterfacesListBox().setValue(usableInterfaces);
		
		// Aggregate names come from the controller's model, while interface names come from
		// getAllInterfaces; the same subtract-then-select steps follow.
		ArrayList<String> availableAggregates = new ArrayList<String>(controller.getModel().getAggregates().keySet());
		availableAggregates.removeAll(controller.getUsables().getUsableAggregateNames());
		getView().getAggregatesListBox().setSelectableList(availableAggregates);
		ArrayList<String> usableAggregates = new ArrayList<String>(controller.getUsables().getUsableAggregateNames());
		getView().getAggregatesListBox().setValue(usableAggregates);

		getView().getLockCheckBox().setValue(controller.getUsables().isLocked());
	}
	
	/**
	 * Checks credentials when resources are locked
	 */
	private void checkCredentials() {
		confirmCredentialsPresenter.getView().reset();
		
		// The handlers of the check before are replaced, so one OK sends one check.
		if (credentialsOkRegistration != null) {
			credentialsOkRegistration.removeHandler();
			credentialsCancelRegistration.removeHandler();
		}
		credentialsOkRegistration = confirmCredentialsPresenter.getView().getOkButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				confirmCredentialsPresenter.getView().startProgress(constants.confirmingCredentials());
				String username = confirmCredentialsPresenter.getView().getUsername().getValue();
				String password = confirmCredentialsPresenter.getView().getPassword().getValue();
				ConfirmCredentialsAction ccAction = new ConfirmCredentialsAction(controllerId, username, password);
				// The check runs asynchronously; the progress started above stays visible until
				// one of the callbacks stops it.
				dispatcher.execute(ccAction, new AsyncCallback<ConfirmCredentialsActionResult>() {
					public void onFailure(Throwable caught) {
						logger.log(Level.SEVERE, ManageResourcesPresenter.class.getName() + " ConfirmCredentialsAction.execute", caught);
						confirmCredentialsPresenter.getView().stopProgress();
						// A failure without its own message falls back to the localized text, so
						// the error area is never given null.
						String message = caught.getMessage();
						if (message == null) {
							message = messages.cannotValidateCredentials();
						}
						confirmCredentialsPresenter.getView().setErrorMessage(message);
					}

					@Override
					public void onSuccess(ConfirmCredentialsActionResult result) {
						confirmCredentialsPresenter.getView().stopProgress();
						// Success closes only the credentials popup, leaving this dialog open for
						// editing.
						confirmCredentialsPresenter.getView().hide();
					}
				});
			}
		});
		
		credentialsCancelRegistration = confirmCredentialsPresenter.getView().getCancelButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Cancelling closes this dialog as well, so locked resources cannot be edited
				// without confirmed credentials.
				confirmCredentialsPresenter.getView().hide();
				getView().hide();
			}
		});
		
		// The popup is added on every check, and the handlers it runs are the ones registered just
		// above.
		addToPopupSlot(confirmCredentialsPresenter);
	}
	
	/**
	 * The OK handler reads the view directly, so this returns null and nothing uses its result
	 * here.
	 */
	@Override
	protected Object gatherData() {
		// no data to gather
		return null;
	}

	
}
