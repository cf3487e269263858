/*
 * Presenter for the resizeDomain place that loads a storage domain and its backing volume, lets
 * the user enter a new size and dispatches the resize. onBind registers the size widgets with a
 * UnitManager, shows a progress popup and sends LoadResizeStorageDomainAction. The load result
 * fills the view and the model's minimum and maximum, then enables OK. OK validates the shared
 * ResizeModel and, if there are no violations, sends ResizeStorageDomainAction with the new raw
 * size, closing the window on success. Unit changes fire ValidatableValueChangedEvent, so the base
 * class re-validates.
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
import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.client.dialog.ProgressDialogPresenter;
import com.soltevo.mobius.client.event.UnitChangedEvent;
import com.soltevo.mobius.client.event.ValidatableValueChangedEvent;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.utils.NativeJSUtil;
import com.soltevo.mobius.client.widget.HasValueWithUnits;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.ResizeModel;
import com.soltevo.mobius.shared.action.LoadResizeStorageDomainAction;
import com.soltevo.mobius.shared.action.LoadResizeStorageDomainActionResult;
import com.soltevo.mobius.shared.action.ResizeStorageDomainAction;
import com.soltevo.mobius.shared.action.ResizeStorageDomainActionResult;
import com.soltevo.mobius.shared.data.StorageDomainDto;
import com.soltevo.mobius.shared.util.Utils;
import com.soltevo.mobius.shared.validation.ClientGroup;
import com.soltevo.offtap.data.NtapVolume;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.validation.ConstraintViolation;
import javax.validation.groups.Default;

public class ResizeStorageDomainPresenter extends 
			OkCancelPresenter<ResizeModel, ResizeStorageDomainPresenter.MyView, ResizeStorageDomainPresenter.MyProxy> 
				implements 
				ClickHandler,
				UnitChangedEvent.UnitChangedHandler {

	private static String className = Utils.getSimpleName(ResizeStorageDomainPresenter.class.getName());
	private static Logger logger = Logger.getLogger(ResizeStorageDomainPresenter.class.getName());
	
	public interface MyView extends OkCancelPresenter.MyView {

		HasText getVolumeName();

		HasValueWithUnits getTotalSize();

		HasValueWithUnits getUsedSize();

		HasText getSnapshotReserve();

		HasText isThinProvisionedFormat();

		HasText getDatastoreName();

		HasValueWithUnits getMinDatastoreSize();

		HasValueWithUnits getMaxDatastoreSize();

		HasValueWithUnits getCurrentDatastoreSize();

		HasValueWithUnits getNewDatastoreSize();
	}
	
	@ProxyStandard
	@NameToken("resizeDomain")
	public interface MyProxy extends ProxyPlace<ResizeStorageDomainPresenter> {
	}
	
	private RHEVServerInfo serverInfo;
	
	/**
	 * Starts in GB. Field initializers run after the superclass constructor, so getEventBus()
	 * already returns the bus passed to it.
	 */
	private UnitManager unitManager = 
			new UnitManager(ByteConverter.Unit.GB, getEventBus());
	
	/**
	 * Read once from NativeJSUtil in the constructor and sent with both the load action and the
	 * resize action.
	 */
	private String storageContext;
	/**
	 * One model instance serves the whole presenter: the load sets minimum and maximum, and
	 * gatherData overwrites size and unit on every call.
	 */
	private ResizeModel model;
	
	private ProgressDialogPresenter progressPresenter;
	
	@Inject
	public ResizeStorageDomainPresenter(
			EventBus eventBus,
			MyView view,
			MyProxy proxy,
			MobiusConstants constants,
			MobiusMessages messages,
			DispatchAsync dispatcher,
			RHEVServerInfo serverInfo,
			NativeJSUtil nativeUtil,
			ProgressDialogPresenter progressPresenter) {
		super(eventBus, view, proxy, constants, messages, dispatcher, nativeUtil);
		this.serverInfo = serverInfo;
		this.progressPresenter = progressPresenter;
		this.storageContext = nativeUtil.getStorageContext();
	}

	@Override
	protected void onBind() {
		super.onBind();
		// Created here because both gatherData and the load callback use it, so it must exist
		// before either runs.
		model = new ResizeModel();
		unitManager.addHasUnits(getView().getNewDatastoreSize());
		unitManager.addHasUnits(getView().getTotalSize());
		unitManager.addHasUnits(getView().getUsedSize());
		unitManager.addHasUnits(getView().getMinDatastoreSize());
		unitManager.addHasUnits(getView().getMaxDatastoreSize());
		unitManager.addHasUnits(getView().getCurrentDatastoreSize());
		// Unit changes come back through onUnitChanged.
		unitManager.addUnitChangedHandler(this);
		// OK stays disabled until the load succeeds, so no resize can be sent before the model has
		// its minimum and maximum.
		getView().getOkButton().setEnabled(false);
		getView().getOkButton().addClickHandler(this);
		getView().getCancelButton().addClickHandler(this);

		progressPresenter.getView().setMessage(messages.loadStorageDomainInformation());
		progressPresenter.getView().setWidth("300px");
		progressPresenter.getView().setHeight("200px");
		// Unlike startProgress, this popup leaves the Cancel button enabled while loading.
		addToPopupSlot(progressPresenter);
		
		LoadResizeStorageDomainAction action =
				new LoadResizeStorageDomainAction(serverInfo, storageContext);
		
		dispatcher.execute(action, new AsyncCallback<LoadResizeStorageDomainActionResult>() {

			@Override
			public void onFailure(Throwable caught) {
				// OK on the error dialog closes the window, while the resize OK button stays
				// disabled.
				progressPresenter.getView().hide();
				showMessageAndClose(messages.resizeDomainLoadErrorTitle(), 
						messages.resizeDomainLoadErrorMessage(caught.getMessage()), "300px", "300px");
			}

			@Override
			public void onSuccess(LoadResizeStorageDomainActionResult result) {
				progressPresenter.getView().hide();
				StorageDomainDto dto = result.getStorageDomain();
				NtapVolume volume = result.getVolume();
				model.setMaxSize(result.getMaxSize());
				model.setMinSize(result.getMinSize());
				
				// A volume under 1 GB, for example 512 MB, switches the display to MB. Larger
				// volumes keep the current unit, which is GB at first.
				if (ByteConverter.toGB(volume.getSizeTotal()) < 1) {
					unitManager.setUnit(ByteConverter.Unit.MB);
				} else {
					unitManager.setUnit(unitManager.getUnit());
				}
				getView().getVolumeName().setText(volume.getName());
				getView().getTotalSize().setRawValue(volume.getSizeTotal());
				getView().getUsedSize().setRawValue(volume.getSizeUsed());
				getView().getSnapshotReserve().setText(volume.getSnapshotPercentReserved() + "%");
				getView().isThinProvisionedFormat().setText(Boolean.toString(volume.isThinProvisioned()));
				getView().getDatastoreName().setText(dto.getName());
				getView().getMinDatastoreSize().setRawValue(model.getMinSize());
				getView().getMaxDatastoreSize().setRawValue(model.getMaxSize());
				getView().getCurrentDatastoreSize().setRawValue(volume.getSizeTotal());
				// The new size starts at the volume's current total.
				getView().getNewDatastoreSize().setRawValue(volume.getSizeTotal());
				// setUnit is called again with the unchanged unit once all raw values are set.
				unitManager.setUnit(unitManager.getUnit());
				
				getView().getOkButton().setEnabled(true);
			}
		});
	}

	@Override
	public MyView getView() {
		return super.getView();
	}

	@Override
	public ResizeModel gatherData() {
		// The raw value is paired with the current unit, and the minimum and maximum from the load
		// stay in the model.
		model.setSize(getView().getNewDatastoreSize().getRawValue());
		model.setUnit(unitManager.getUnit());
		return model;
	}

	@Override
	public void onClick(ClickEvent event) {
		// Cancel, and the error dialog's OK through super.onClick, both close the window. OK
		// submits only when validation finds no violations.
		if (event.getSource().equals(getView().getOkButton())) {
			ResizeModel resizeModel = gatherData();
			Set<ConstraintViolation<ResizeModel>> violations = 
					getValidator().validate(resizeModel, Default.class, ClientGroup.class);
			if (violations.isEmpty()) {
				// Disables OK and Cancel until stopProgress runs in either callback.
				startProgress(messages.resizeDomainProgress(), "300px", "200px");
				
				// The size sent is the widget's raw value, the same value gatherData just put into
				// the model.
				long size = getView().getNewDatastoreSize().getRawValue(); 

				ResizeStorageDomainAction action = 
						new ResizeStorageDomainAction(serverInfo, storageContext, size);
				
				dispatcher.execute(action,  new AsyncCallback<ResizeStorageDomainActionResult>() {

					@Override
					public void onSuccess(ResizeStorageDomainActionResult result) {
						stopProgress();
						closeWindow();
					}

					@Override
					public void onFailure(Throwable caught) {
						stopProgress();
						// The window closes once the user presses OK on the error dialog.
						showMessageAndClose(messages.resizeDomainErrorTitle(), 
								messages.resizeDomainErrorMessage(caught.getMessage()), "300px", "300px");
						logger.log(Level.SEVERE, className + " ResizeStorageDomainAction.execute", caught);
					}
				});
			} else {
				// The view shows the violations and, through its handleViolations override, blocks
				// OK for errors.
				getView().handleViolations(violations);
			}
		} else if (event.getSource().equals(getView().getCancelButton())) {
			closeWindow();
		} else {
			// Remaining sources, such as the message dialog's OK button, go to the base handler.
			super.onClick(event);
		}
	}

	@Override
	public void onUnitChanged(UnitChangedEvent event) {
		// Re-validation picks up the new unit that gatherData puts into the model. The base class
		// only listens for this event while the presenter is revealed.
		ValidatableValueChangedEvent.fire(getEventBus());
	}

}
