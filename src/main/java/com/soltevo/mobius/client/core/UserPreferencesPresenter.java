/*
 * Loads the current user preferences from the server each time the dialog is revealed and copies
 * them into the view's fields, falling back to a default-constructed UserPreferences if the load
 * fails. OK reads the fields back through gatherData, validates the result, and either shows the
 * violations in the view or sends a save action. On a successful save the dialog hides and the
 * server's copy replaces the stored preferences; on failure an error dialog opens over it. The
 * preferences field is shared between the load callbacks and initializeFields, so fields can only
 * be filled after setPreferences has run.
 */
package com.soltevo.mobius.client.core;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HasValue;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.soltevo.mobius.client.dialog.DialogType;
import com.soltevo.mobius.client.dialog.OkCancelDialogPresenter;
import com.soltevo.mobius.client.dialog.OkMessageDialogPresenter;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.shared.UserPreferences;
import com.soltevo.mobius.shared.action.LoadUserPreferencesAction;
import com.soltevo.mobius.shared.action.LoadUserPreferencesActionResult;
import com.soltevo.mobius.shared.action.SaveUserPreferencesAction;
import com.soltevo.mobius.shared.action.SaveUserPreferencesActionResult;
import com.soltevo.mobius.shared.util.Utils;
import com.soltevo.mobius.shared.validation.ClientGroup;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.validation.ConstraintViolation;
import javax.validation.groups.Default;

public class UserPreferencesPresenter extends OkCancelDialogPresenter<UserPreferencesPresenter.MyView, UserPreferences> {

	/**
	 * Null until the first load callback or setPreferences call; initializeFields reads it without
	 * a null check.
	 */
	private UserPreferences preferences;

	@Inject private final DispatchAsync dispatcher;
	/**
	 * Reused for every save failure: its title, size, type and message are overwritten each time
	 * before it is added to the popup slot.
	 */
	@Inject private OkMessageDialogPresenter messagePresenter;
	private final MobiusConstants constants;
	private static final String className = Utils.getSimpleName(UserPreferencesPresenter.class.getName());
	private static final Logger logger = Logger.getLogger(UserPreferencesPresenter.class.getName());


	public interface MyView extends OkCancelDialogPresenter.MyView {
		HasClickHandlers getResetButton();
		HasValue<Boolean> getDefaultVolumeDedupe();
		HasValue<Boolean> getExportToAllNics();
		HasValue<Boolean> getMountUsingHostname();
		HasValue<String> getNFSExportNetworks();
		HasValue<String> getNFSRestrictedExportNetworks();
		HasValue<String> getNFSMountNetworks();
		HasValue<String> getNFSRestrictedMountNetworks();
		HasValue<Boolean> getNoATimeUpdate();
		HasValue<Boolean> getNoSnap();
		HasValue<Boolean> getOnlyOffline();
		/**
		 * May yield null when the box is empty; gatherData turns null into -1.
		 */
		HasValue<Integer> getVolumeSnapReserve();
		// resets editor state for another round
		void reset();
	}

	@Inject
	public UserPreferencesPresenter (
			EventBus eventBus,
			MyView view,
			DispatchAsync dispatcher,
			MobiusConstants constants) {
		super(eventBus, view);
		this.constants = constants;
		this.dispatcher = dispatcher;
	}

	@Override
	public MyView getView() {
        return super.getView();
    }

	@Override
    public void onReveal() {
        super.onReveal();
        // get up to date user preferences
        final LoadUserPreferencesAction lupAction = new LoadUserPreferencesAction();
        // The load is asynchronous, so the fields keep whatever the view last showed until one of
        // the callbacks runs.
        dispatcher.execute(lupAction, new AsyncCallback<LoadUserPreferencesActionResult>() {
        	@Override
        	public void onFailure(Throwable caught) {
        		logger.log(Level.SEVERE, className + " LoadUserPreferencesAction.execute", caught);
        		// A default-constructed UserPreferences keeps initializeFields from reading a null
        		// preferences, so the dialog still opens with values after a load error.
        		setPreferences(new UserPreferences());
        		logger.finest("Is prefs null? " + (preferences == null ? "YES": "NO"));
        		initializeFields();
        	}

        	@Override
        	public void onSuccess(LoadUserPreferencesActionResult result) {
        		setPreferences(result.getPreferences());
        		initializeFields();
        	}
        });


    }

	private void initializeFields() {
		// Each preference maps to exactly one view field, and gatherData reads the same fields
		// back, so a new preference has to be added here, in gatherData and in the view.
		getView().getDefaultVolumeDedupe().setValue(preferences.isVolumeDedupeEnabled());
		getView().getExportToAllNics().setValue(preferences.isExportToAllNicsEnabled());
		getView().getMountUsingHostname().setValue(preferences.isMountUsingHostnameEnabled());
		getView().getNFSMountNetworks().setValue(preferences.getNfsMountNetworks());
		getView().getNFSRestrictedExportNetworks().setValue(preferences.getNfsRestrictedExportNetworks());
		getView().getNFSExportNetworks().setValue(preferences.getNfsExportNetworks());
		getView().getNFSRestrictedMountNetworks().setValue(preferences.getNfsRestrictedMountNetworks());
		getView().getNoATimeUpdate().setValue(preferences.isNoATimeUpdate());
		getView().getNoSnap().setValue(preferences.isNoSnap());
		getView().getOnlyOffline().setValue(preferences.isOnlyOffline());
		getView().getVolumeSnapReserve().setValue(preferences.getVolumeSnapReserve());
	}

	@Override
	public void onBind() {
		super.onBind();

		// Handlers go through registerHandler so the base presenter can remove them again when the
		// presenter is unbound.
		registerHandler(getView().getOkButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				onOk(event);
			}
		}));
		registerHandler(getView().getCancelButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				getView().hide();
			}
		}));
		registerHandler(getView().getResetButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				onReset(event);
			}
		}));
	}

	public DispatchAsync getDispatcher() {
		return dispatcher;
	}

	public void setPreferences(UserPreferences prefs) {
		preferences = prefs;
	}

	protected void onOk(ClickEvent event) {
		UserPreferences prefs = gatherData();
		// Both the Default and ClientGroup constraint groups are checked; the save action is sent
		// only when the returned set is empty.
		Set<ConstraintViolation<UserPreferences>> violations = getValidator().validate(prefs, Default.class, ClientGroup.class);
		if (violations.isEmpty()) {
			// The progress indicator stays up until one of the save callbacks calls stopProgress.
			getView().startProgress(constants.upSavingPreferences());
			logger.finest("Saving Preferences!");

            SaveUserPreferencesAction action = new SaveUserPreferencesAction(prefs);
            dispatcher.execute(action, new AsyncCallback<SaveUserPreferencesActionResult>() {
            	@Override
            	public void onFailure(Throwable caught) {
            		// On failure the error is shown over the dialog, which stays open with the edits;
            		// the stored preferences keep their previous value.
            		logger.log(Level.SEVERE, className + " SaveUserPreferencesAction.execute", caught);
            		getView().stopProgress();
            		messagePresenter.getView().setTitle(constants.upUserPreferencePanelTitle());
            		messagePresenter.getView().setHeight("200px");
            		messagePresenter.getView().setWidth("400px");
            		messagePresenter.getView().setDialogType(DialogType.ERROR);
            		messagePresenter.getView().setMessage(caught.getMessage());
            		addToPopupSlot(messagePresenter);
            	}

            	@Override
            	public void onSuccess(SaveUserPreferencesActionResult result) {
            		getView().stopProgress();
            		getView().hide();
            		// Stores the server's returned copy rather than the gathered prefs, so the
            		// next reveal starts from what the server saved.
            		setPreferences(result.getUserPreferences());
            	}
            });
		} else {
			getView().handleViolations(violations);
		}
	}

	/**
	 * Only the view is cleared; the stored preferences and the server are untouched until OK saves
	 * the blank values.
	 */
	protected void onReset(ClickEvent ignore) {
		getView().reset();
	}

	@Override
	protected UserPreferences gatherData() {
		boolean volumeDedupeEnabled = getView().getDefaultVolumeDedupe().getValue();
		boolean exportToAllNicsEnabled = getView().getExportToAllNics().getValue();
		boolean mountUsingHostnameEnabled = getView().getMountUsingHostname().getValue();
		String nfsExportNetworks = getView().getNFSExportNetworks().getValue();
		String nfsRestrictedExportNetworks = getView().getNFSRestrictedExportNetworks().getValue();
		String nfsMountNetworks = getView().getNFSMountNetworks().getValue();
		String nfsRestrictedMountNetworks = getView().getNFSRestrictedMountNetworks().getValue();
		boolean noATimeUpdate = getView().getNoATimeUpdate().getValue();
		boolean noSnap = getView().getNoSnap().getValue();
		boolean onlyOffline = getView().getOnlyOffline().getValue();
		// A null integer means the box held no value; it becomes -1. For example, a blank snap
		// reserve box produces volSnapReserve = -1, which is then validated like any other value.
		int volSnapReserve = getView().getVolumeSnapReserve().getValue() == null ? -1 :
			getView().getVolumeSnapReserve().getValue();

		// Argument order must follow the UserPreferences constructor; four String and several
		// boolean parameters sit side by side, so swapping two of them would still compile.
		return new UserPreferences(volumeDedupeEnabled, exportToAllNicsEnabled, mountUsingHostnameEnabled, nfsExportNetworks, nfsRestrictedExportNetworks, 
				nfsMountNetworks, nfsRestrictedMountNetworks, noATimeUpdate, noSnap, onlyOffline, volSnapReserve);
	}

}
