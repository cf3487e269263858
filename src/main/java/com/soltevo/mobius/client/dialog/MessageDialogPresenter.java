package com.soltevo.mobius.client.dialog;

import com.google.gwt.event.shared.EventBus;

/**
 * Base presenter for popups that show a message with an icon for its kind. Subclasses add the
 * buttons.
 */
public abstract class MessageDialogPresenter<V extends MessageDialogPresenter.MyView>
			extends AbstractPopupPresenter<V, Object> {

	public interface MyView extends AbstractPopupPresenter.MyView {
		void setMessage(String message);

		void setDialogType(DialogType type);

		void setWidth(String width);

		void setHeight(String height);
	}

	public MessageDialogPresenter(EventBus eventBus, V view) {
		super(eventBus, view);
	}
}
