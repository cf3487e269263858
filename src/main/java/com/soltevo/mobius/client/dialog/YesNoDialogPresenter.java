/*
 * Dialog presenter that extends the message dialog presenter with a yes button and a no button.
 * MyView exposes both buttons as click sources, and the injected event bus and view are passed
 * unchanged to MessageDialogPresenter.
 */
package com.soltevo.mobius.client.dialog;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

public class YesNoDialogPresenter extends MessageDialogPresenter<YesNoDialogPresenter.MyView> {

    public interface MyView extends MessageDialogPresenter.MyView {
        HasClickHandlers getYesButton();

        HasClickHandlers getNoButton();
    }

    @Inject
    public YesNoDialogPresenter(EventBus eventBus, MyView view) {
        super(eventBus, view);
    }

    /**
     * The view is the MyView the constructor passes to the base class.
     */
    @Override
    public MyView getView() {
        return super.getView();
    }
}
