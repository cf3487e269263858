package com.soltevo.mobius.client.wizard;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.HasData;
import com.google.inject.Inject;
import com.soltevo.mobius.client.MainTableResources;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.validation.ValidatableViewImpl;
import com.soltevo.mobius.client.validation.ViewValidator;

/**
 * The view of the wizard's summary step, listing properties and their values.
 */
public class SummaryStepView extends ValidatableViewImpl implements SummaryStepPresenter.MyView {

  public interface Binder extends UiBinder<Widget, SummaryStepView> {
  }

  /** The summary table. */
  private final CellTable<SummaryItem> summaryTable;

  /**
   * The table draws at most this many rows per page, so longer summaries need paging to show the
   * rest.
   */
  private static final int TABLE_PAGE_SIZE = 40;

  /** The widget. */
  private Widget widget;

  /** The summary table container. */
  @UiField
  SimplePanel summaryTableContainer;

  private MobiusConstants constants;

  /**
   * Instantiates a new SummaryStep view.
   *
   * @param uiBinder the ui binder
   * @param viewValidator the view validator
   * @param constants the constants
   */
  @Inject
  public SummaryStepView(final Binder uiBinder,
                         final ViewValidator viewValidator,
                         final MobiusConstants constants) {
    super(viewValidator);
    this.constants = constants;
    // Binding fills summaryTableContainer, so it must run before the container is used below;
    // without it the field is still null.
    this.widget = uiBinder.createAndBindUi(this);

    this.summaryTable = new CellTable<SummaryItem>(TABLE_PAGE_SIZE, GWT
        .<MainTableResources> create(MainTableResources.class));
    this.summaryTable.setWidth("100%");

    /*
     * Adds the table columns.
     */
    addSummaryTableColumns();

    // The columns are added first, so the table holds them before it is attached.
    this.summaryTableContainer.add(this.summaryTable);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.soltevo.mobius.client.wizard.SummaryStepPresenter.MyView#asWidget()
   */
  @Override
  public Widget asWidget() {
    return this.widget;
  }

  /**
   * Adds the summary table columns.
   */
  private void addSummaryTableColumns() {
    TextColumn<SummaryItem> propertyColumn = new TextColumn<SummaryItem>() {
      // The property and value columns show the item's text as returned, one row per SummaryItem.
      public String getValue(SummaryItem item) {
        return item.getProperty();
      }
    };
    this.summaryTable.addColumn(propertyColumn, this.constants.wizPropertyColumn());

    TextColumn<SummaryItem> valueColumn = new TextColumn<SummaryItem>() {
      public String getValue(SummaryItem item) {
        return item.getValue();
      }
    };
    this.summaryTable.addColumn(valueColumn, this.constants.wizValueColumn());
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.soltevo.mobius.client.wizard.SummaryStepPresenter.MyView#getSummaryData()
   */
  @Override
  public HasData<SummaryItem> getSummaryData() {
    // The presenter fills the table through this HasData view. Rows are only drawn through the two
    // columns added above.
    return this.summaryTable;
  }
}
