/*
 * Message dialog view that adds No and Yes buttons to the footer and exposes them through the
 * presenter's MyView contract. Both buttons are created in the constructor, so the getters return
 * the same instances for the view's whole life.
 */
package com.soltevo.mobius.client.dialog;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.Focusable;
import com.google.inject.Inject;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.ViewValidator;

public class YesNoDialogView extends MessageDialogView implements YesNoDialogPresenter.MyView {

    SimpleDialogButton yesButton, noButton;

    @Inject
    public YesNoDialogView(EventBus eventBus, CommonMobiusResources resources,
            MobiusConstants constants, MobiusMessages messages, ViewValidator viewValidator) {
        super(eventBus, resources, constants, messages, viewValidator);
        // No is added before Yes, so the footer receives the buttons in that order; swapping these
        // two lines changes their placement.
        noButton = addFooterButtonInternal(constants.no());
        yesButton = addFooterButtonInternal(constants.yes());
    }

    @Override
    public HasClickHandlers getYesButton() {
        return yesButton;
    }

    @Override
    public HasClickHandlers getNoButton() {
        return noButton;
    }

    /**
     * Yes is reported as the first focusable widget, even though No was added to the footer first.
     */
    @Override
    public Focusable getFirstFocusable() {
        return yesButton;
    }

}
