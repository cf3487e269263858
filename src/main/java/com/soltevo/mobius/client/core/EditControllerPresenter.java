package com.soltevo.mobius.client.core;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.HasValue;
import com.google.inject.Inject;
import com.soltevo.mobius.client.dialog.OkCancelDialogPresenter;
import com.soltevo.mobius.client.event.ConnectionInfoModifiedEvent;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.shared.ConnectionInfoDto;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.util.Utils;
import com.soltevo.mobius.shared.validation.ClientGroup;

import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.validation.ConstraintViolation;
import javax.validation.groups.Default;

/**
 * Provides the UI for editing a storage controller.
 */
public class EditControllerPresenter extends OkCancelDialogPresenter<EditControllerPresenter.MyView, ConnectionInfoDto> {
	
	/** name of this class, for logging. */
	private static final String className = Utils.getSimpleName(EditControllerPresenter.class.getName());

	/** Logging mechanism */
	private static final Logger logger = Logger.getLogger(EditControllerPresenter.class.getName());
	
	private ProvisioningController controller;

	private final MobiusMessages messages;
	
	/**
	 * Constructs the presenter.
	 * 
	 * @param messages
	 *            used for internationalization
	 */
	@Inject
	public EditControllerPresenter(EventBus eventBus, MyView view,
			MobiusMessages messages) {
		super(eventBus, view);
		this.messages = messages;
	}
	
	/**
	 * Sets the controller.
	 * @param controller the controller to manage
	 */
	public void setController(ProvisioningController controller) {
		// Kept for the OK handler and gatherData(), which read its name and id. Call this before
		// the OK button is clicked.
		this.controller = controller;
		getView().getUserName().setValue(controller.getUsername());
		Set<String> interfaces = controller.getModel().getInterfaces().keySet();
		// filters out any interfaces with ':' in the name
		Iterator<String>  iter = interfaces.iterator();
		while (iter.hasNext()) {
			if (iter.next().contains(":")) {
				iter.remove();
			}
		}
		getView().getManagementIpAddressValue().setValue(controller.getIpAddress());
		getView().getPassword().setValue(controller.getPassword());
		getView().getUseSSL().setValue(controller.isSsl());
		getView().getTargetPort().setValue(controller.getPort());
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
				// The assert runs only when assertions are enabled. Without it, a null controller
				// fails later at controller.getName() in gatherData().
				assert controller != null : messages.connectionInfoNull();
				ConnectionInfoDto newConnectionInfo = gatherData();
				logger.finest(className + ":onClick(), newConnectionInfo: "
						+ newConnectionInfo);

				// check for validation errors
				Set<ConstraintViolation<ConnectionInfoDto>> violations = getValidator()
						.validate(newConnectionInfo, Default.class,
								ClientGroup.class);
				// The dialog is not hidden here. Progress is shown and the event is fired, and the
				// dialog stays open while the change is applied.
				if (violations.isEmpty()) {
					getView().startProgress(messages.connectingToController(controller.getName()));
					// no validation errors, send the New connection info event
					ConnectionInfoModifiedEvent.fire(getEventBus(), newConnectionInfo, controller.getId());
					logger.finest(className + ":onClick(), New connection info event sent");
				} else {
					// there are validation errors, update the view so errors are shown
					getView().handleViolations(violations);
					logger.finest(className + ":onClick(), handled violations");
				}

			}
		}));
		
		// automatically change the port when the useSSL checkbox changes
		registerHandler(getView().getUseSSLChanges().addValueChangeHandler(
				new ValueChangeHandler<Boolean> () {
					@Override
					public void onValueChange(ValueChangeEvent<Boolean> event) {
						// Only the standard ports are swapped: 80 becomes 443 when SSL is checked,
						// and 443 becomes 80 when unchecked. A custom port such as 8443, or an
						// empty port box, is left unchanged.
						if (event.getValue().booleanValue() &&
								getView().getTargetPort().getValue() != null &&
								getView().getTargetPort().getValue() == 80) {
							getView().getTargetPort().setValue(443);
						} else if (!event.getValue().booleanValue() && 
								getView().getTargetPort().getValue() != null &&
								getView().getTargetPort().getValue() == 443) {
							getView().getTargetPort().setValue(80);
						}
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
	protected ConnectionInfoDto gatherData() {
		// build a ConnectionInfo object with the form fields
		String managementIpAddress = getView().getManagementIpAddressValue()
				.getValue();
		// An empty or non-numeric port box yields null, which is sent as -1.
		int port = (getView().getTargetPort().getValue() == null) ? -1
				: getView().getTargetPort().getValue();
		String userName = getView().getUserName().getValue();
		String password = getView().getPassword().getValue();
		boolean useSSL = getView().getUseSSL().getValue();

		// The name comes from the stored controller, not from a form field, so it cannot be edited
		// in this dialog.
		return new ConnectionInfoDto(
				controller.getName(), managementIpAddress, port, userName,
				password, useSSL);
	}

	/**
	 * The view contract this presenter drives. The user-name, port and SSL values are read back in
	 * gatherData().
	 */
	public interface MyView extends OkCancelDialogPresenter.MyView {

		/**
		 * Gets the object used to enter and set the storage controller IP
		 * address.
		 * 
		 * @return the display value object
		 */
		HasValue<String> getManagementIpAddressValue();

		/**
		 * Gets the object used for getting and setting the target port.
		 * 
		 * @return the display value object
		 */
		HasValue<Integer> getTargetPort();

		/**
		 * Gets the object used for getting and setting the user name used for
		 * authentication on the storage device.
		 * 
		 * @return the display value object
		 */
		HasValue<String> getUserName();

		/**
		 * Gets the object used for getting and setting the password used for
		 * authentication on the storage device.
		 * 
		 * @return the display value object
		 */
		HasValue<String> getPassword();

		/**
		 * Gets the object used for getting and setting the use SSL configuration.
		 * 
		 * @return the display value object
		 */
		HasValue<Boolean> getUseSSL();
		
		/**
		 * Gets the object used for notifying when use SSL changes.
		 * @return an object providing value change events
		 */
		HasValueChangeHandlers<Boolean> getUseSSLChanges();

		/**
		 * Reset the view. May be called before setting the values in the view.
		 */
		void reset();

	}
}
