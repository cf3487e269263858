package com.soltevo.mobius.client;

import com.google.gwt.user.cellview.client.CellTable;

/**
 * CellTable resources whose {@link TableStyle CSS} combines the default
 * CellTable stylesheet with the Mobius table stylesheet.
 */
public interface MainTableResources extends CellTable.Resources {
  /**
   * Both stylesheets are combined, so rules in TabCellTable.css can override CellTable defaults.
   */
  @Source({"com/google/gwt/user/cellview/client/CellTable.css",
      "com/soltevo/mobius/client/css/TabCellTable.css"})
  TableStyle cellTableStyle();

  /**
   * A separate style type gives these tables their own generated class names, apart from the
   * default CellTable style.
   */
  interface TableStyle extends CellTable.Style {
  }
}
