/*
 * Collects the connection fields from the view, checks them against the Default and ClientGroup
 * validation groups, and on success shows a progress message and fires ConnectionInfoAddedEvent on
 * the event bus. On failure it hands the violations back to the view. Handlers for OK, Cancel and
 * the SSL checkbox are added in onBind through registerHandler. Toggling SSL swaps the port
 * between 80 and 443.
 */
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
import com.soltevo.mobius.client.event.ConnectionInfoAddedEvent;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.shared.ConnectionInfoDto;
import com.soltevo.mobius.shared.validation.ClientGroup;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.groups.Default;

/**
 * Presenter for the Add Controller dialog.
 */
public class AddControllerPresenter extends
    OkCancelDialogPresenter<AddControllerPresenter.MyView, ConnectionInfoDto> {

    /**
     * Fields are exposed as HasValue, so the presenter reads and writes them without depending on
     * widget types.
     */
    public interface MyView extends OkCancelDialogPresenter.MyView {
        HasValue<String> getTargetHostname();
        HasValue<Integer> getTargetPort();
        HasValue<String> getUserName();
        HasValue<String> getPassword();

        HasValue<Boolean> getUseSSL();
        /**
         * A separate change source for the SSL flag lets the presenter react to toggles, not just
         * read the final value.
         */
        HasValueChangeHandlers<Boolean> getUseSSLChanges();

        /**
         * Clear form data.
         */
        void reset();
    }

    /**
     * Used only to build the progress text shown after a valid submit.
     */
    private final MobiusMessages messages;

    @Inject
    public AddControllerPresenter(EventBus eventBus, AddControllerPresenter.MyView view,
                                  MobiusMessages messages) {
        super(eventBus, view);
        this.messages = messages;
    }
    @Override
    public AddControllerPresenter.MyView getView() {
        return super.getView();
    }

    @Override
    public void onBind() {
        super.onBind();
        // OK does not hide the dialog; it stays open to show either progress or violations.
        registerHandler(getView().getOkButton().addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                sendDataToServer();
            }
        }));

        // Only the default ports are swapped, so a custom port survives: ticking SSL turns 80 into
        // 443, while 8080 stays 8080, and an empty port box stays empty.
        registerHandler(getView().getUseSSLChanges()
            .addValueChangeHandler(new ValueChangeHandler<Boolean>() {
                @Override
                public void onValueChange(ValueChangeEvent<Boolean> event) {
                    // Calling equals on a boxed constant keeps a null port (an empty box) from
                    // being unboxed, which would throw.
                    if (event.getValue()
                        && Integer.valueOf(80).equals(getView().getTargetPort().getValue())) {
                        getView().getTargetPort().setValue(443);
                    } else if (!event.getValue()
                        && Integer.valueOf(443).equals(getView().getTargetPort().getValue())) {
                        getView().getTargetPort().setValue(80);
                    }
                }
            }));

        registerHandler(getView().getCancelButton().addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                getView().hide();
            }
        }));
    }

    @Override
    protected ConnectionInfoDto gatherData() {
        String hostName = getView().getTargetHostname().getValue();
        // An empty port box gives null, and unboxing null into an int would throw, so it becomes
        // -1 instead.
        int port =
            getView().getTargetPort().getValue() == null ? -1 : getView().getTargetPort()
                .getValue();
        String userName = getView().getUserName().getValue();
        String password = getView().getPassword().getValue();
        boolean useSSL = getView().getUseSSL().getValue();
        // The hostname fills both of the first two constructor arguments.
        return new ConnectionInfoDto(hostName, hostName, port, userName, password, useSSL);

    }

    private void sendDataToServer() {
        ConnectionInfoDto connectionInfo = gatherData();

        // A single call checks both groups, so all violations come back together.
        Set<ConstraintViolation<ConnectionInfoDto>> violations =
            getValidator().validate(connectionInfo, new Class<?>[] { Default.class,
                                        ClientGroup.class });
        if (violations.isEmpty()) {
            // Progress is shown before the event fires, so the view is already busy while the
            // event's handlers run.
            getView().startProgress(messages.connectingToController(connectionInfo.getName()));
            ConnectionInfoAddedEvent.fire(getEventBus(), connectionInfo);
        } else {
            // If there is any violation, no event is fired and nothing is sent.
            getView().handleViolations(violations);
        }
    }
}
