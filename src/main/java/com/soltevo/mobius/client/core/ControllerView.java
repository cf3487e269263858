/*
 * A GWT view that shows provisioning controllers in two cell tables. The main table always shows
 * four fixed columns. The secondary table has three fixed columns, and its leading columns and its
 * visibility change with a mode. The constructor binds the UiBinder template, labels the buttons,
 * builds both tables and starts the secondary one hidden in HIDDEN mode. setVControllerTableMode
 * must first remove the optional columns the previous mode added, so tableMode always matches the
 * columns actually in the table. The tables are returned as HasData and the buttons as
 * HasEnabledClickHandlers, so a presenter can push rows and attach handlers without touching
 * widgets.
 */
package com.soltevo.mobius.client.core;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.HasData;
import com.google.inject.Inject;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.MainTableResources;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.widget.HasEnabledClickHandlers;
import com.soltevo.mobius.client.widget.TableButton;
import com.soltevo.mobius.shared.data.ProvisioningController;

public class ControllerView extends Composite implements ControllerPresenter.MyView {
	/**
	 * Main table with name, IP address, version and status columns, fixed once built.
	 */
	private final CellTable<ProvisioningController> controllerTable;
	/**
	 * Secondary table whose fixed columns start at free capacity; name and filer-type columns are
	 * inserted in front of them only by the CLUSTER and FILER modes.
	 */
	private final CellTable<ProvisioningController> vControllerTable;

	/**
	 * Both tables show at most 20 rows per page.
	 */
	private static final int TABLE_PAGE_SIZE = 20;
	@UiField
	SimplePanel controllerTableContainer;
	@UiField
	TableButton addControllerButton;
	@UiField
	TableButton editControllerButton;
	@UiField
	TableButton manageResourcesButton;
	@UiField
	TableButton deleteControllerButton;
	@UiField
	TableButton refreshButton;
	@UiField
	TableButton userPreferencesButton;
	@UiField
	TableButton exportLogsButton;
	@UiField
	SimplePanel vControllerTableContainer;

    /**
     * Kept as a field because removeColumn needs the very instance that insertColumn added when
     * the mode changes.
     */
    private TextColumn<ProvisioningController> vControllerNameColumn;
	/**
	 * Inserted only in FILER mode and removed again when leaving it, so it is held for the same
	 * reason as the name column.
	 */
	private TextColumn<ProvisioningController> filerTypeColumn;
	/**
	 * Records which optional columns are currently in vControllerTable; it starts as HIDDEN, when
	 * neither is present.
	 */
	private VControllerTableMode tableMode;
	private final MobiusConstants constants;

	@Inject
	public ControllerView(final Binder uiBinder,
						  final MobiusConstants constants,
						  final CommonMobiusResources resources) {
		resources.validationCss().ensureInjected();
		// Binding must come before any use of the @UiField widgets below, which stay null until
		// createAndBindUi fills them.
		initWidget(uiBinder.createAndBindUi(this));

		this.constants = constants;
		addControllerButton.setText(constants.addButton());
		editControllerButton.setText(constants.editButton());
		manageResourcesButton.setText(constants.manageResourcesButton());
		deleteControllerButton.setText(constants.deleteButton());
		userPreferencesButton.setText(constants.userPreferencesButton());
		exportLogsButton.setText(constants.exportLogsButton());

		// The refresh button shows the image from the resource bundle instead of text.
		refreshButton.setHTML("<img src='" + resources.refresh().getSafeUri().asString() + "'/>");

		// Each table gets its own MainTableResources instance from GWT.create for its styling.
		controllerTable = new CellTable<ProvisioningController>(ControllerView.TABLE_PAGE_SIZE,
				GWT.<MainTableResources> create(MainTableResources.class));
		controllerTable.setWidth("100%");
		addControllerTableColumns();

		vControllerTable = new CellTable<ProvisioningController>(TABLE_PAGE_SIZE,
                    GWT.<MainTableResources>create(MainTableResources.class));
		vControllerTable.setWidth("100%");
		addVControllerTableColumns();

		controllerTableContainer.add(controllerTable);
		vControllerTableContainer.add(vControllerTable);
		// Hidden and without optional columns, the table matches the HIDDEN state recorded next,
		// so the first mode change removes nothing.
		vControllerTable.setVisible(false);
		tableMode = VControllerTableMode.HIDDEN;
	}

	private void addControllerTableColumns() {
        TextColumn<ProvisioningController> nameColumn = new TextColumn<ProvisioningController>() {
			@Override
			public String getValue(final ProvisioningController controller) {
				return controller.getName();
			}
		};
        controllerTable.addColumn(nameColumn, constants.controllerColumn());

        TextColumn<ProvisioningController> ipAddressColumn = new TextColumn<ProvisioningController>() {
			@Override
			public String getValue(final ProvisioningController controller) {
				return controller.getIpAddress();
			}
		};
        controllerTable.addColumn(ipAddressColumn, constants.ipAddressColumn());

        TextColumn<ProvisioningController> versionColumn = new TextColumn<ProvisioningController>() {
			@Override
			public String getValue(final ProvisioningController controller) {
				// The version is read through the controller's model, so each row needs a model.
				return controller.getModel().getVersion();
			}
		};
        controllerTable.addColumn(versionColumn, constants.versionColumn());

        TextColumn<ProvisioningController> statusColumn = new TextColumn<ProvisioningController>() {
			@Override
			public String getValue(final ProvisioningController controller) {
				// String.valueOf turns the status into its text form whatever its type.
				return String.valueOf(controller.getStatus());
			}
        };
        controllerTable.addColumn(statusColumn, constants.statusColumn());
	}

    private void addVControllerTableColumns() {
        // Initialize columns that need to be added/removed dynamically
        vControllerNameColumn = new TextColumn<ProvisioningController>() {
            @Override
            public String getValue(final ProvisioningController controller) {
				return controller.getName();
            }
        };

        filerTypeColumn = new TextColumn<ProvisioningController>() {
            @Override
            public String getValue(final ProvisioningController controller) {
                // A controller with no vControllers that reports isVFiler shows virtual; one that
                // is not a vFiler, or has vControllers, shows physical.
                if (controller.getVControllers().isEmpty() && controller.isVFiler()) {
                    return constants.virtual();
                }
                return constants.physical();
            }
        };

        TextColumn<ProvisioningController> freeCapacityColumn = new TextColumn<ProvisioningController>() {
            @Override
            public String getValue(final ProvisioningController controller) {
				return controller.getFreeCapacity();
            }
        };
		// Free capacity is the first fixed column, so the optional columns inserted at index 0
		// appear ahead of it.
		vControllerTable.addColumn(freeCapacityColumn, constants.freeCapacityColumn());

        TextColumn<ProvisioningController> supportedProtocolColumn = new TextColumn<ProvisioningController>() {
            @Override
            public String getValue(final ProvisioningController controller) {
                return controller.getSupportedProtocols();
            }
        };
        supportedProtocolColumn.setSortable(true);
        vControllerTable.addColumn(supportedProtocolColumn, constants.supportedProtocolColumn());

        TextColumn<ProvisioningController> onlineStatusColumn = new TextColumn<ProvisioningController>() {
            @Override
            public String getValue(final ProvisioningController controller) {
                return controller.isOnline() ? constants.available() : constants.unavailable();
            }
        };
        onlineStatusColumn.setSortable(true);
        vControllerTable.addColumn(onlineStatusColumn, constants.onlineStatusColumn());
    }

    @Override
    public void setVControllerTableMode(final VControllerTableMode mode) {
        if (tableMode == VControllerTableMode.CLUSTER || tableMode == VControllerTableMode.FILER) {
            vControllerTable.removeColumn(vControllerNameColumn);

            if (tableMode == VControllerTableMode.FILER) {
                vControllerTable.removeColumn(filerTypeColumn);
            }
        }

        switch (mode) {
            case CLUSTER:
                // The same name column instance is used in both modes; only its header differs,
                // vServerName here and filerName in FILER.
                vControllerTable.insertColumn(0, vControllerNameColumn, constants.vServerNameColumn());
                vControllerTable.setVisible(true);
                break;

            case FILER:
                // Type goes in at 0 and then name goes in at 0, which pushes type to 1, giving the
                // order name, type, free capacity and so on.
                vControllerTable.insertColumn(0, filerTypeColumn, constants.filerTypeColumn());
                vControllerTable.insertColumn(0, vControllerNameColumn, constants.filerNameColumn());
                vControllerTable.setVisible(true);
                break;

            case HIDDEN:
                // Only hides the table; any optional columns were already removed above.
                vControllerTable.setVisible(false);
                break;
			// Any other mode leaves the columns removed and the visibility unchanged, but it is
			// still recorded below.
			default:
				break;
        }

        // Recorded after the switch, so the next call knows which columns to remove.
        tableMode = mode;
    }

	public void setClusterContext() {

	}

	public void setFilerContext() {
	}

	public void setTableLoading() {
		// Re-setting the current range with the force flag clears the rows and fires a range
		// change event, so the table shows its loading state until new rows arrive.
		controllerTable.setVisibleRangeAndClearData(controllerTable.getVisibleRange(), true);
	}

	/**
	 * Returned as HasData so a caller can feed rows and listen for range changes without the
	 * concrete widget.
	 */
	public HasData<ProvisioningController> getControllerTable() {
		return controllerTable;
	}

	public HasData<ProvisioningController> getVControllerTable() {
		return vControllerTable;
	}

	public HasEnabledClickHandlers getAddButton() {
		return addControllerButton;
	}

	public HasEnabledClickHandlers getEditButton() {
		return editControllerButton;
	}

    public HasEnabledClickHandlers getResourcesButton() {
        return manageResourcesButton;
    }

	public HasEnabledClickHandlers getDeleteButton() {
		return deleteControllerButton;
	}

	public HasEnabledClickHandlers getRefreshButton() {
		return refreshButton;
	}

	public HasEnabledClickHandlers getExportLogsButton() {
		return exportLogsButton;
	}

	public HasEnabledClickHandlers getPreferencesButton() {
		return userPreferencesButton;
	}
	@Override
	public void resetAndFocus() { }

	public void addToSlot(Object slot, Widget content) { }

	public void removeFromSlot(Object slot, Widget content) { }

	public void setInSlot(Object slot, Widget content) { }
	/**
	 * Ties this view to its UiBinder template; the injected instance builds the widget tree in the
	 * constructor.
	 */
	public interface Binder extends UiBinder<Widget, ControllerView> { }
}
