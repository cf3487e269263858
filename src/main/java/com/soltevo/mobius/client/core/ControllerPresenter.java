/*
 * Presents a table of provisioning controllers and turns the view's toolbar clicks and event-bus
 * events into server actions sent through the dispatcher. On bind it wires the button, selection
 * and event handlers, disables the buttons that need a selection, and loads the controller list
 * through a shared callback that fills the main table; refresh detaches the tables, shows a
 * loading state and reuses that callback. Add, edit and resource changes arrive as events from the
 * popup presenters. On success they patch the main list and close the popup; on failure they stop
 * its progress and show an error dialog. The selection model decides which buttons are enabled and
 * what the second table shows.
 */
package com.soltevo.mobius.client.core;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.gwtplatform.mvp.client.Presenter;
import com.gwtplatform.mvp.client.View;
import com.gwtplatform.mvp.client.annotations.ContentSlot;
import com.gwtplatform.mvp.client.annotations.NameToken;
import com.gwtplatform.mvp.client.annotations.ProxyStandard;
import com.gwtplatform.mvp.client.proxy.ProxyPlace;
import com.gwtplatform.mvp.client.proxy.RevealContentHandler;
import com.gwtplatform.mvp.client.proxy.RevealRootContentEvent;
import com.soltevo.mobius.client.dialog.DialogType;
import com.soltevo.mobius.client.dialog.OkMessageDialogPresenter;
import com.soltevo.mobius.client.dialog.YesNoDialogPresenter;
import com.soltevo.mobius.client.event.ConnectionInfoAddedEvent;
import com.soltevo.mobius.client.event.ConnectionInfoModifiedEvent;
import com.soltevo.mobius.client.event.ControllerResourcesModifiedEvent;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.utils.NativeJSUtil;
import com.soltevo.mobius.client.widget.HasEnabledClickHandlers;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.AddControllerAction;
import com.soltevo.mobius.shared.action.AddControllerActionResult;
import com.soltevo.mobius.shared.action.DeleteControllerAction;
import com.soltevo.mobius.shared.action.DeleteControllerActionResult;
import com.soltevo.mobius.shared.action.EditControllerAction;
import com.soltevo.mobius.shared.action.EditControllerActionResult;
import com.soltevo.mobius.shared.action.ExportLogsAction;
import com.soltevo.mobius.shared.action.ExportLogsActionResult;
import com.soltevo.mobius.shared.action.LoadControllersAction;
import com.soltevo.mobius.shared.action.LoadControllersActionResult;
import com.soltevo.mobius.shared.action.UpdateResourcesAction;
import com.soltevo.mobius.shared.action.UpdateResourcesActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Acts as its own handler for button clicks, selection changes and three bus events, so each
 * callback method below is reached through the registrations made in onBind.
 */
public class ControllerPresenter extends
        Presenter<ControllerPresenter.MyView, ControllerPresenter.MyProxy>
        implements ControllerResourcesModifiedEvent.ControllerResourcesModifiedHandler,
        ConnectionInfoAddedEvent.ConnectionInfoAddedHandler,
        ConnectionInfoModifiedEvent.ConnectionInfoModifiedHandler, SelectionChangeEvent.Handler, ClickHandler {

    /**
     * The name token makes this presenter a place reachable at the "controller" history token.
     */
    @NameToken("controller")
    @ProxyStandard
    public interface MyProxy extends ProxyPlace<ControllerPresenter> {
    }

    public interface MyView extends View {
        /**
         * CLUSTER lists only a cluster controller's vControllers, FILER lists a non-cluster
         * controller together with its vControllers, and HIDDEN hides the second table.
         */
        enum VControllerTableMode {
            CLUSTER, FILER, HIDDEN;
        }

        HasEnabledClickHandlers getAddButton();

        HasEnabledClickHandlers getEditButton();

        HasEnabledClickHandlers getResourcesButton();

        HasEnabledClickHandlers getDeleteButton();

        HasEnabledClickHandlers getPreferencesButton();

        HasEnabledClickHandlers getExportLogsButton();

        HasEnabledClickHandlers getRefreshButton();

        /**
         * Main table; onBind gives it the shared selection model, so row clicks reach
         * onSelectionChange.
         */
        HasData<ProvisioningController> getControllerTable();

        /**
         * Second table, filled by showVControllers from whichever controller is selected alone.
         */
        HasData<ProvisioningController> getVControllerTable();

        /**
         * Called with HIDDEN whenever zero or several controllers are selected.
         */
        void setVControllerTableMode(VControllerTableMode mode);

        void setTableLoading();

        void resetAndFocus();
    }

    /**
     * Content slot of this presenter; marked with ContentSlot so child presenters can be revealed
     * into it.
     */
    @ContentSlot
    public static final GwtEvent.Type<RevealContentHandler<?>> TYPE_SetContextPane = new GwtEvent.Type<RevealContentHandler<?>>();

    private final AddControllerPresenter addControllerPresenter;

    private final EditControllerPresenter editControllerPresenter;

    private final ManageResourcesPresenter manageResourcesPresenter;

    /**
     * Shared yes/no dialog reused for every delete confirmation; onDelete swaps the handlers on
     * its buttons.
     */
    private final YesNoDialogPresenter deleteControllerPresenter;

    /**
     * Shared error dialog filled by showError for add, edit and resource failures.
     */
    private final OkMessageDialogPresenter messagePresenter;

    private final UserPreferencesPresenter userPreferencesPresenter;

    /**
     * One selection model shared by the main table and every handler here; its selected set is the
     * input for edit, resources and delete.
     */
    private final MultiSelectionModel<ProvisioningController> selectionModel;

    private final MobiusConstants constants;

    private final MobiusMessages messages;

    private final DispatchAsync dispatcher;

    private final RHEVServerInfo serverInfo;

    private final NativeJSUtil nativeJSUtil;

    /**
     * Backs the main table; the add, edit, delete and load callbacks all change this list in
     * place.
     */
    private final ListDataProvider<ProvisioningController> controllerProvider;

    /**
     * Backs the second table and is only ever refilled by showVControllers.
     */
    private final ListDataProvider<ProvisioningController> vControllerProvider;

    /** The handlers the last delete click put on the yes/no dialog's buttons. */
    private HandlerRegistration deleteYesRegistration, deleteNoRegistration;

    /**
     * Short class name used as the logger name and as a prefix in log records.
     */
    private static String className = Utils.getSimpleName(ControllerPresenter.class.getName());

    private static Logger logger = Logger.getLogger(className);

    /**
     * Shared by onBind and onRefresh. Both paths reattach the table displays here, so the tables
     * show data again only once a load has answered.
     */
    AsyncCallback<LoadControllersActionResult> loadControllersCallback = new AsyncCallback<LoadControllersActionResult>() {
        @Override
        public void onFailure(Throwable caught) {
            // On failure, the tables are attached again as on success, and the main table list is
            // emptied rather than left with stale rows.
            controllerProvider.addDataDisplay(getView().getControllerTable());
            vControllerProvider.addDataDisplay(getView().getVControllerTable());
            updateTable(controllerProvider, Collections.<ProvisioningController> emptyList());
            logger.log(Level.SEVERE, className + " LoadControllersAction.execute", caught);
        }

        @Override
        public void onSuccess(LoadControllersActionResult result) {
            // Reattaching here matches onRefresh, which removed these displays; on the first load
            // from onBind nothing was detached.
            controllerProvider.addDataDisplay(getView().getControllerTable());
            vControllerProvider.addDataDisplay(getView().getVControllerTable());

            // The new result holds fresh controller objects, so old selections are cleared before
            // the list is replaced, which lets onSelectionChange disable the selection-dependent
            // buttons.
            for (ProvisioningController p : selectionModel.getSelectedSet()) {
                selectionModel.setSelected(p, false);
            }

            // updateTable sorts the returned list in place by name before copying it into the
            // provider.
            updateTable(controllerProvider, result.getControllerList());

            // The refresh button stays disabled from onBind until a load succeeds.
            getView().getRefreshButton().setCustomEnabled(true);
            // Refreshes a native-side cache for the connected server's URL after every successful
            // load.
            nativeJSUtil.refreshDomainCache(serverInfo.getUrl());
        }
    };

    @Inject
    public ControllerPresenter(EventBus eventBus, MyView view, MyProxy proxy,
            final AddControllerPresenter addControllerPresenter,
            final EditControllerPresenter editControllerPresenter,
            final ManageResourcesPresenter manageResourcesPresenter,
            final YesNoDialogPresenter deleteControllerPresenter,
            final OkMessageDialogPresenter messagePresenter,
            final UserPreferencesPresenter userPreferencesPresenter,
            final SupportDialogPresenter helpPresenter,
            final MultiSelectionModel<ProvisioningController> selectionModel,
            final MobiusConstants constants, final MobiusMessages messages,
            final DispatchAsync dispatcher, final RHEVServerInfo serverInfo,
            final NativeJSUtil nativeJSUtil,
            final ListDataProvider<ProvisioningController> controllerProvider,
            final ListDataProvider<ProvisioningController> vControllerProvider) {

        // Only the dependencies are stored here; handlers and the first load wait for onBind.
        super(eventBus, view, proxy);
        this.controllerProvider = controllerProvider;
        this.vControllerProvider = vControllerProvider;
        this.addControllerPresenter = addControllerPresenter;
        this.editControllerPresenter = editControllerPresenter;
        this.manageResourcesPresenter = manageResourcesPresenter;
        this.deleteControllerPresenter = deleteControllerPresenter;
        this.messagePresenter = messagePresenter;
        this.userPreferencesPresenter = userPreferencesPresenter;

        this.selectionModel = selectionModel;
        this.constants = constants;
        this.messages = messages;
        this.dispatcher = dispatcher;
        this.serverInfo = serverInfo;
        this.nativeJSUtil = nativeJSUtil;
    }

    @Override
    protected void revealInParent() {
        // Reveals this presenter as the root content of the page, not inside a parent slot.
        RevealRootContentEvent.fire(this, this);
    }

    @Override
    protected void onBind() {
        super.onBind();
        // Must be set before the selection handler below is registered, since that handler reads
        // this same model.
        getView().getControllerTable().setSelectionModel(selectionModel);
        // Each registration goes through registerHandler or addRegisteredHandler, which ties it to
        // the presenter's bind lifecycle so it is removed on unbind.
        registerHandler(getView().getAddButton().addClickHandler(this));
        registerHandler(getView().getEditButton().addClickHandler(this));
        registerHandler(getView().getResourcesButton().addClickHandler(this));
        registerHandler(getView().getDeleteButton().addClickHandler(this));
        registerHandler(getView().getPreferencesButton().addClickHandler(this));
        registerHandler(getView().getExportLogsButton().addClickHandler(this));
        registerHandler(getView().getRefreshButton().addClickHandler(this));
        addRegisteredHandler(ConnectionInfoAddedEvent.getType(), this);
        addRegisteredHandler(ConnectionInfoModifiedEvent.getType(), this);
        addRegisteredHandler(ControllerResourcesModifiedEvent.getType(), this);
        registerHandler(selectionModel.addSelectionChangeHandler(this));

        // Nothing is selected yet, so edit, delete and resources start disabled; refresh is
        // disabled until the first load ends in onSuccess.
        getView().getEditButton().setCustomEnabled(false);
        getView().getDeleteButton().setCustomEnabled(false);
        getView().getResourcesButton().setCustomEnabled(false);
        getView().getRefreshButton().setCustomEnabled(false);

        LoadControllersAction lcAction = new LoadControllersAction();

        // The first load runs once per bind; the callback attaches the table displays when it
        // answers.
        dispatcher.execute(lcAction, loadControllersCallback);
    }

    /**
     * Shows a failed request's message in a 400px by 200px error dialog over the open dialog.
     */
    private void showError(String title, Throwable caught) {
        // The height and width are set on each call because the same message dialog is shared.
        messagePresenter.getView().setTitle(title);
        messagePresenter.getView().setHeight("200px");
        messagePresenter.getView().setWidth("400px");
        messagePresenter.getView().setDialogType(DialogType.ERROR);
        messagePresenter.getView().setMessage(caught.getMessage());
        addToPopupSlot(messagePresenter);
    }

    @Override
    public void onConnectionInfoAdded(ConnectionInfoAddedEvent event) {
        AddControllerAction acAction = new AddControllerAction(event.getConnectionInfo());

        logger.fine("Adding new connection info: " + event.getConnectionInfo());

        dispatcher.execute(acAction, new AsyncCallback<AddControllerActionResult>() {
            @Override
            public void onFailure(Throwable caught) {
                caught.printStackTrace();
                logger.log(Level.SEVERE, ControllerPresenter.class.getName() + " AddControllerAction.execute", caught);
                addControllerPresenter.getView().stopProgress();
                // The add dialog stays open after a failure, with progress stopped, so the user
                // can correct and resubmit.
                showError(constants.errorsWhileAddingControllerTitle(), caught);
            }

            @Override
            public void onSuccess(AddControllerActionResult result) {
                // Any row whose id equals the returned controller's id is removed first, so a
                // server that returns an existing controller replaces it instead of adding a
                // duplicate row.
                for (Iterator<ProvisioningController> listIter = controllerProvider.getList()
                        .iterator(); listIter.hasNext();) {
                    ProvisioningController controller = listIter.next();

                    if (result.getController().getId().equals(controller.getId())) {
                        listIter.remove();
                    }
                }
                // The new row is appended at the end without re-sorting; only updateTable sorts.
                controllerProvider.getList().add(result.getController());
                addControllerPresenter.getView().stopProgress();
                addControllerPresenter.getView().hide();
            }
        });
    }

    @Override
    public void onControllerResourcesModified(final ControllerResourcesModifiedEvent event) {
        UpdateResourcesAction urAction = new UpdateResourcesAction(event.getControllerId(),
                event.getUsableInterfaces(), event.getUsableVolumes(), event.getUsableAggregates(),
                event.isLocked());

        dispatcher.execute(urAction, new AsyncCallback<UpdateResourcesActionResult>() {
            @Override
            public void onFailure(Throwable caught) {
                logger.log(Level.SEVERE, ControllerPresenter.class.getName() + " UpdateResourcesAction.execute", caught);
                manageResourcesPresenter.getView().stopProgress();
                showError(constants.errorWhileModifyingController(), caught);
            }

            @Override
            public void onSuccess(UpdateResourcesActionResult result) {
                // Patches the matching controller's usable interfaces, volumes, aggregates and
                // lock flag in place with the values sent, instead of reloading the list; the
                // break stops at the first controller with that id.
                for (ProvisioningController controller : controllerProvider.getList()) {
                    if (controller.getId().equals(event.getControllerId())) {
                        controller.getUsables().setUsableInterfaceNames(event.getUsableInterfaces());
                        controller.getUsables().setUsableVolumeNames(event.getUsableVolumes());
                        controller.getUsables().setUsableAggregateNames(event.getUsableAggregates());
                        controller.getUsables().setLocked(event.isLocked());
                        break;
                    }
                }

                manageResourcesPresenter.getView().stopProgress();
                manageResourcesPresenter.getView().hide();
            }
        });
    }

    @Override
    public void onConnectionInfoModified(ConnectionInfoModifiedEvent event) {
        EditControllerAction ecAction = new EditControllerAction(event.getNewConnectionInfo(),
                event.getControllerId());

        dispatcher.execute(ecAction, new AsyncCallback<EditControllerActionResult>() {
            @Override
            public void onFailure(Throwable caught) {
                logger.log(Level.SEVERE, ControllerPresenter.class.getName() + " EditControllerAction.execute", caught);
                editControllerPresenter.getView().stopProgress();
                showError(constants.errorWhileModifyingController(), caught);
            }

            @Override
            public void onSuccess(EditControllerActionResult result) {
                for (Iterator<ProvisioningController> listIter = controllerProvider.getList()
                        .iterator(); listIter.hasNext();) {
                    ProvisioningController c = listIter.next();

                    // A row is deselected before it is removed so the selected set stops holding
                    // the replaced object.
                    if (result.getController().getId().equals(c.getId())) {
                        // This will deselect this position in the table, if any
                        selectionModel.setSelected(c, false);

                        listIter.remove();
                    }
                }
                // The replacement is appended at the end of the list, so after an edit the row
                // moves to the bottom until the next load sorts again.
                controllerProvider.getList().add(result.getController());

                // The second table is refilled from the returned controller, and then the
                // replacement is selected so the edited controller stays selected.
                showVControllers(result.getController());
                selectionModel.setSelected(result.getController(), true);

                editControllerPresenter.getView().stopProgress();
                editControllerPresenter.getView().hide();
            }
        });
    }

    @Override
    public void onSelectionChange(SelectionChangeEvent event) {
        Set<ProvisioningController> selectedItems = selectionModel.getSelectedSet();

        if (selectedItems.isEmpty()) {
            getView().getEditButton().setCustomEnabled(false);
            getView().getResourcesButton().setCustomEnabled(false);
            getView().getDeleteButton().setCustomEnabled(false);
            getView().setVControllerTableMode(MyView.VControllerTableMode.HIDDEN);
        } else if (selectedItems.size() == 1) {
            getView().getEditButton().setCustomEnabled(true);

            // With exactly one selected, the iterator's first element is that controller.
            ProvisioningController controller = selectedItems.iterator().next();

            if (!controller.isClusterMode()) { // Resources are managed only
                // for non-cluster controllers
                getView().getResourcesButton().setCustomEnabled(true);
            } else {
                getView().getResourcesButton().setCustomEnabled(false);
            }

            getView().getDeleteButton().setCustomEnabled(true);

            showVControllers(controller);
        } else { // More than one element
            getView().getEditButton().setCustomEnabled(false);
            getView().getResourcesButton().setCustomEnabled(false);
            getView().getDeleteButton().setCustomEnabled(true);
            getView().setVControllerTableMode(MyView.VControllerTableMode.HIDDEN);
        }
    }

    /**
     * Picks the second table's mode and rows. For example, a non-cluster controller with two
     * vControllers gives FILER and three rows: the controller, inserted at index 0, and both
     * vControllers. updateTable then sorts all three by name, so the controller's own row ends up
     * wherever its name falls.
     */
    private void showVControllers(ProvisioningController controller) {
        // getVControllers is a map; only its values become rows.
        if (!controller.getVControllers().isEmpty()) {
            List<ProvisioningController> vControllers;
            if (controller.isClusterMode()) {
                getView().setVControllerTableMode(MyView.VControllerTableMode.CLUSTER);
                vControllers = new ArrayList<ProvisioningController>(controller.getVControllers()
                        .values());
            } else {
                getView().setVControllerTableMode(MyView.VControllerTableMode.FILER);
                vControllers = new ArrayList<ProvisioningController>(controller.getVControllers()
                        .values());
                vControllers.add(0, controller);
            }

            updateTable(vControllerProvider, vControllers);
        } else if (!controller.isClusterMode()) {
            getView().setVControllerTableMode(MyView.VControllerTableMode.FILER);
            updateTable(vControllerProvider, Utils.toList(new ProvisioningController[]{controller}));
        } else {
            // A cluster controller with no vControllers has nothing to list, so the table is
            // hidden.
            getView().setVControllerTableMode(MyView.VControllerTableMode.HIDDEN);
        }
    }

    @Override
    public void onClick(ClickEvent event) {
        Object source = event.getSource();
        if (source.equals(getView().getAddButton())) {
            onAdd(event);
        } else if (source.equals(getView().getEditButton())) {
            onEdit(event);
        } else if (source.equals(getView().getDeleteButton())) {
            onDelete(event);
        } else if (source.equals(getView().getResourcesButton())) {
            onManageResources(event);
        } else if (source.equals(getView().getPreferencesButton())) {
            onUserPreferences(event);
        } else if (source.equals(getView().getExportLogsButton())) {
            onExportLogs(event);
        } else if (source.equals(getView().getRefreshButton())) {
            onRefresh(event);
        }
    }

    /**
     * Configures the shared yes/no dialog and attaches new handlers to its buttons each time
     * delete is clicked, in place of those of the click before.
     */
    private void onDelete(ClickEvent event) {
        deleteControllerPresenter.getView().setTitle(constants.deleteConfirmationTitle());
        deleteControllerPresenter.getView().setHeight("100px");
        deleteControllerPresenter.getView().setWidth("400px");
        deleteControllerPresenter.getView().setDialogType(DialogType.WARNING);
        deleteControllerPresenter.getView().setMessage(messages.deleteConfirmation());
        // The yes and no registrations are always assigned together below, so checking one is
        // enough to know both exist.
        if (deleteYesRegistration != null) {
            deleteYesRegistration.removeHandler();
            deleteNoRegistration.removeHandler();
        }
        // Without removing the earlier handler, each delete click would stack another one, and a
        // single Yes would send one delete request per past click.
        deleteYesRegistration = deleteControllerPresenter.getView().getYesButton().addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The selection is read when Yes is clicked, not when the dialog opened.
                DeleteControllerAction dcAction = new DeleteControllerAction(
                        selectionModel.getSelectedSet());

                dispatcher.execute(dcAction, new AsyncCallback<DeleteControllerActionResult>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        logger.log(Level.SEVERE, ControllerPresenter.class.getName() + " DeleteControllerAction.execute",
                                caught);
                    }

                    @Override
                    public void onSuccess(DeleteControllerActionResult result) {
                        // Only the ids the server reports as deleted are removed; a null success
                        // list leaves the table unchanged, and a failure is only logged.
                        if (result.getSuccesses() != null) {
                            for (Iterator<ProvisioningController> listIter = controllerProvider
                                    .getList().iterator(); listIter.hasNext();) {
                                ProvisioningController c = listIter.next();

                                if (result.getSuccesses().contains(c.getId())) {
                                    listIter.remove();
                                }
                            }
                        }
                    }
                });
                // Clearing the selection and hiding the dialog happen right away, without waiting
                // for the server's answer.
                selectionModel.clear();
                deleteControllerPresenter.getView().hide();
            }
        });
        deleteNoRegistration = deleteControllerPresenter.getView().getNoButton().addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                deleteControllerPresenter.getView().hide();
            }
        });
        addToPopupSlot(deleteControllerPresenter);
    }

    private void onAdd(ClickEvent event) {
        // The dialog is reset first so values from an earlier use do not reappear.
        addControllerPresenter.getView().reset();
        addToPopupSlot(addControllerPresenter, true);
    }

    private void onEdit(ClickEvent event) {
        // Edit is enabled only while exactly one controller is selected, so the first element of
        // the set is that controller; the null and empty check lets a click with no selection do
        // nothing.
        editControllerPresenter.getView().reset();
        Set<ProvisioningController> selectedItems = selectionModel.getSelectedSet();

        if (selectedItems != null && !selectedItems.isEmpty()) {
            ProvisioningController selection = selectedItems.iterator().next();
            editControllerPresenter.setController(selection);
            addToPopupSlot(editControllerPresenter, true);
        }
    }

    private void onManageResources(ClickEvent event) {
        // Like onEdit, but for the resources dialog, which onSelectionChange enables only for a
        // single non-cluster controller.
        manageResourcesPresenter.getView().reset();
        Set<ProvisioningController> selectedItems = selectionModel.getSelectedSet();

        if (selectedItems != null && !selectedItems.isEmpty()) {
            ProvisioningController selection = selectedItems.iterator().next();
            manageResourcesPresenter.setController(selection);
            addToPopupSlot(manageResourcesPresenter, true);
        }
    }

    private void onUserPreferences(ClickEvent event) {
        userPreferencesPresenter.getView().reset();
        addToPopupSlot(userPreferencesPresenter, true);
    }

    /**
     * Asks the server for an export and hands the returned key to the native helper as the
     * download URL; a failure is only logged.
     */
    private void onExportLogs(ClickEvent event) {
        ExportLogsAction elAction = new ExportLogsAction();

        dispatcher.execute(elAction, new AsyncCallback<ExportLogsActionResult>() {
            @Override
            public void onSuccess(ExportLogsActionResult result) {
                String url = result.getKey();
                nativeJSUtil.downloadLogs(url);
            }

            @Override
            public void onFailure(Throwable caught) {
                logger.log(Level.SEVERE, className + " onExportLogs()", caught);
            }
        });
    }

    private void onRefresh(ClickEvent event) {
        // Detaching the displays first lets the view show its loading state; the shared load
        // callback attaches them again.
        controllerProvider.removeDataDisplay(getView().getControllerTable());
        vControllerProvider.removeDataDisplay(getView().getVControllerTable());
        getView().setTableLoading();

        // Unlike the load in onBind, this load is created with the flag set to true.
        LoadControllersAction lcAction = new LoadControllersAction(true);

        dispatcher.execute(lcAction, loadControllersCallback);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Runs on every reset of the presenter, so the view is reset and focused each time it is
        // shown again.
        getView().resetAndFocus();
    }

    /**
     * These protected getters give subclasses and same-package code the dispatcher, selection
     * model, delete dialog and both providers.
     */
    protected DispatchAsync getDispatcher() {
        return dispatcher;
    }

    protected MultiSelectionModel<ProvisioningController> getSelectionModel() {
        return selectionModel;
    }

    protected YesNoDialogPresenter getDeleteControllerPresenter() {
        return deleteControllerPresenter;
    }

    protected ListDataProvider<ProvisioningController> getControllerProvider() {
        return controllerProvider;
    }

    protected ListDataProvider<ProvisioningController> getVControllerProvider() {
        return vControllerProvider;
    }

    /**
     * Replaces the provider's whole list with the data. The data is first sorted in place by
     * lower-cased name, so "alpha" comes before "Beta", though a case-sensitive order would put
     * "Beta" first because 'B' sorts before 'a'.
     */
    private void updateTable(final ListDataProvider<ProvisioningController> provider,
            final List<ProvisioningController> data) {
        // An empty list skips the sort, so the empty list passed from the load failure path is
        // never sorted.
        if (!data.isEmpty()) {
            Collections.sort(data, new Comparator<ProvisioningController>() {
                @Override
                public int compare(ProvisioningController o1, ProvisioningController o2) {
                    return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
                }
            });
        }
        // Clearing and refilling the provider's own list keeps the same provider, so attached
        // tables update without being attached again.
        provider.getList().clear();
        provider.getList().addAll(data);
    }
}
