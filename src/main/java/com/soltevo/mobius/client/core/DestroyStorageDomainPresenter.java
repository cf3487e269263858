/*
 * A dialog presenter for destroying the storage domain picked by the storage context and server
 * info. When bound, it shows placeholder text, disables OK, sets up a yes/no confirmation popup
 * and registers itself as the click handler for all four buttons. It then dispatches a load
 * action, whose result fills the warning, the popup message and the VM table, and enables OK only
 * when loading reported no problem. OK opens the popup, and only Yes dispatches the destroy
 * action, under a progress indicator. Success closes the window; failure shows an error and then
 * closes.
 */
package com.soltevo.mobius.client.core;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HasText;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.gwtplatform.mvp.client.annotations.NameToken;
import com.gwtplatform.mvp.client.annotations.ProxyStandard;
import com.gwtplatform.mvp.client.proxy.ProxyPlace;
import com.soltevo.mobius.client.dialog.DialogType;
import com.soltevo.mobius.client.dialog.YesNoDialogPresenter;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.utils.NativeJSUtil;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.DestroyStorageDomainAction;
import com.soltevo.mobius.shared.action.DestroyStorageDomainActionResult;
import com.soltevo.mobius.shared.action.LoadDestroyStorageDomainAction;
import com.soltevo.mobius.shared.action.LoadDestroyStorageDomainActionResult;
import com.soltevo.mobius.shared.data.StorageDomainDto;
import com.soltevo.mobius.shared.data.StorageDomainVMDto;
import com.soltevo.mobius.shared.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DestroyStorageDomainPresenter extends OkCancelPresenter<Object, DestroyStorageDomainPresenter.MyView, DestroyStorageDomainPresenter.MyProxy> implements ClickHandler {
	/**
	 * Used as a prefix in log messages.
	 */
	static private String className = Utils.getSimpleName(DestroyStorageDomainPresenter.class.getName());
	static private Logger logger = Logger.getLogger(DestroyStorageDomainPresenter.class.getName());

	/**
	 * One VM row for the table: its name and power state. The view's columns read these
	 * package-private fields directly. As a non-static inner class, each row needs an enclosing
	 * presenter instance.
	 */
	public class DestroyStorageDomainRow {
		String vmName;
		String powerState;

		public DestroyStorageDomainRow(String vmName, String powerState) {
			this.vmName = vmName;
			this.powerState = powerState;
		}
	}

	@ProxyStandard
	@NameToken("destroyDomain")
	public interface MyProxy extends ProxyPlace<DestroyStorageDomainPresenter> {
	}

	public interface MyView extends OkCancelPresenter.MyView {
		HasText getWarningLabel();
		void setData (List<DestroyStorageDomainRow> data);
	}

	private final RHEVServerInfo serverInfo;
	protected YesNoDialogPresenter popupPresenter;
	/**
	 * Read once from nativeUtil in the constructor and reused by both the load and destroy
	 * actions, so both target the same domain.
	 */
	private final String storageContext;

	@Inject
	public DestroyStorageDomainPresenter(EventBus eventBus, MyView view, MyProxy proxy,
			YesNoDialogPresenter popupPresenter, MobiusConstants constants, MobiusMessages messages,
			DispatchAsync dispatcher, RHEVServerInfo serverInfo, NativeJSUtil nativeUtil) {
		super(eventBus, view, proxy, constants, messages, dispatcher, nativeUtil);
		this.popupPresenter = popupPresenter;
		this.serverInfo = serverInfo;
		storageContext = nativeUtil.getStorageContext();
	}

	@Override
	protected void onBind() {
		super.onBind();

		// The placeholder stands in the warning and the popup until the load result supplies the
		// domain name.
		getView().getWarningLabel().setText(messages.dsdWarningDescription("<loading>"));
		// OK stays disabled until the load succeeds with no problem, so a domain that was not
		// loaded cannot be confirmed for destruction.
		getView().getOkButton().setEnabled(false);
		popupPresenter.getView().setTitle(constants.destroyConfirmationTitle());
		popupPresenter.getView().setHeight("200px");
		popupPresenter.getView().setWidth("350px");
		popupPresenter.getView().setDialogType(DialogType.WARNING);
		popupPresenter.getView().setMessage(messages.dsdPopupConfirmation("<loading>"));
		// This one handler serves the popup's Yes and No and the dialog's OK and Cancel; onClick
		// tells them apart by event source.
		popupPresenter.getView().getYesButton().addClickHandler(this);
		popupPresenter.getView().getNoButton().addClickHandler(this);
		getView().getOkButton().addClickHandler(this);
		getView().getCancelButton().addClickHandler(this);

		LoadDestroyStorageDomainAction action = new LoadDestroyStorageDomainAction(serverInfo, storageContext);

		dispatcher.execute(action, new AsyncCallback<LoadDestroyStorageDomainActionResult>() {
			@Override
			public void onFailure(Throwable caught) {
				// After a failed load, OK stays disabled and the dialog stays open behind the
				// message.
				showMessage(messages.destroyDomainLoadErrorTitle(),
						messages.destroyDomainLoadErrorMessage(caught.getMessage()), "400px", "200px");
			}

			@Override
			public void onSuccess(LoadDestroyStorageDomainActionResult result) {
				StorageDomainDto storageDomain = result.getStorageDomain();
				List<StorageDomainVMDto> vms = result.getVms();
				String problemLoading = result.getProblemLoading();

				getView().getWarningLabel().setText(messages.dsdWarningDescription(storageDomain.getName()));
				popupPresenter.getView().setMessage(messages.dsdPopupConfirmation(storageDomain.getName()));

				List<DestroyStorageDomainRow> data = new ArrayList<DestroyStorageDomainRow>();
				// Each VM of the domain becomes one row of name and state, in the order the result
				// lists them.
				for (StorageDomainVMDto vm: vms) {
					DestroyStorageDomainRow row = new DestroyStorageDomainRow(vm.getName(), vm.getState());
					data.add(row);
				}
				getView().setData(data);

				// When a loading problem is reported, the rows are still shown but OK stays
				// disabled and the problem is displayed.
				if (problemLoading == null) {
					getView().getOkButton().setEnabled(true);
				}
				else {
					showMessage(messages.destroyDomainLoadErrorTitle(), messages.destroyDomainLoadErrorMessage(problemLoading), "400px", "200px");
				}
			}
		});
	}

	@Override
	public void onClick(ClickEvent event) {
		// Yes is the only path that dispatches the destroy action; OK merely opens this popup.
		if (event.getSource().equals(popupPresenter.getView().getYesButton())) {
			startProgress(messages.destroyDomainProgress());

			DestroyStorageDomainAction action = new DestroyStorageDomainAction(serverInfo, storageContext);
			dispatcher.execute(action, new AsyncCallback<DestroyStorageDomainActionResult>() {
				@Override
				public void onSuccess(DestroyStorageDomainActionResult result) {
					// Progress is stopped and the popup hidden before the window closes.
					stopProgress();
					popupPresenter.getView().hide();
					closeWindow();
				}
				@Override
				public void onFailure(Throwable caught) {
					stopProgress();
					popupPresenter.getView().hide();
					// The error is shown and the window then closes, so a failed destroy cannot be
					// retried from this dialog.
					showMessageAndClose(messages.destroyDomainErrorTitle(), messages.destroyDomainErrorMessage(caught.getMessage()), "400px", "200px");
					logger.log(Level.SEVERE, className + " DestroyStorageDomainAction.execute", caught);
				}
			});
		}
		else if (event.getSource().equals(popupPresenter.getView().getNoButton())) {
			popupPresenter.getView().hide();
		}
		else if (event.getSource().equals(getView().getOkButton())) {
			// Shows the confirmation popup; nothing is destroyed until Yes is clicked in it.
			addToPopupSlot(popupPresenter);
		}
		else if (event.getSource().equals(getView().getCancelButton())) {
			closeWindow();
		}
		else {
			// Clicks from any other source go to OkCancelPresenter's handling.
			super.onClick(event);
		}
	}

	/**
	 * @return the view
	 */
	@Override
	public MyView getView() {
		return super.getView();
	}

	public YesNoDialogPresenter getPopupPresenter() {
		return popupPresenter;
	}
}
