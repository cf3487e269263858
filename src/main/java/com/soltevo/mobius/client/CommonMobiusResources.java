/*
 * Declares a GWT ClientBundle holding the stylesheets and images for dialogs, buttons, status
 * icons and wizards. Each accessor names its source file, and images given a repeat style can be
 * tiled as CSS backgrounds. Each nested CSS interface exposes one accessor per class selector in
 * its stylesheet.
 */
package com.soltevo.mobius.client;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.resources.client.ImageResource.ImageOptions;
import com.google.gwt.resources.client.ImageResource.RepeatStyle;

/**
 * Images and CSS resources shared by the Mobius dialogs, buttons and wizards.
 *
 */
public interface CommonMobiusResources extends ClientBundle {

  /*
   * Dialog box and SimpleDialogPanel CSS resource access.
   */
  @Source("css/DialogBox.css")
  CssResource dialogBoxStyle();

  /**
   * Returns the SDPCssResource declared below, so the simple dialog panel's class names are
   * reached through typed accessors rather than through the plain CssResource used for the dialog
   * box.
   */
  @Source("css/SimpleDialogPanel.css")
  SDPCssResource simpleDialogPanelStyle();

  /*
   * Define all buttons resources here.
   */
  @Source("images/button/button_start.png")
  ImageResource dialogButtonUpStart();

  /**
   * Button images come in start, stretch and end triples for the up, over, down and disabled
   * states. The stretch piece tiles to fit the label, which suits the start, stretch and end URL
   * arguments of the dialogButton template.
   */
  @Source("images/button/button_stretch.png")
  ImageResource dialogButtonUpStretch();

  @Source("images/button/button_end.png")
  ImageResource dialogButtonUpEnd();

  @Source("images/button/button_Over_start.png")
  ImageResource dialogButtonOverStart();

  @Source("images/button/button_Over_stretch.png")
  ImageResource dialogButtonOverStretch();

  @Source("images/button/button_Over_end.png")
  ImageResource dialogButtonOverEnd();

  @Source("images/button/button_Down_start.png")
  ImageResource dialogButtonDownStart();

  @Source("images/button/button_Down_stretch.png")
  ImageResource dialogButtonDownStretch();

  @Source("images/button/button_Down_end.png")
  ImageResource dialogButtonDownEnd();

  @Source("images/button/button_Disabled_start.png")
  ImageResource dialogButtonUpDisabledStart();

  @Source("images/button/button_Disabled_stretch.png")
  ImageResource dialogButtonUpDisabledStretch();

  @Source("images/button/button_Disabled_end.png")
  ImageResource dialogButtonUpDisabledEnd();

  /*
   * Define Progress GIF image.
   */
  @Source("images/dialog/progress.gif")
  ImageResource dialogProgressImage();

  /*
   * Define Dialog background images
   */
  @Source("dialog/images/dialog_header_background_repetitive.png")
  @ImageOptions(repeatStyle = RepeatStyle.Horizontal)
  ImageResource dialogHeaderBackground();

  /**
   * This header image is drawn once, unlike dialogHeaderBackground above, which tiles
   * horizontally.
   */
  @Source("images/dialog/dialog_header_image.png")
  ImageResource dialogHeaderImage();

  /*
   * Define Dialog Error image.
   */
  @Source("images/dialog/error.png")
  ImageResource dialogLogoErrorImage();

  /*
   * Define Dialog info image.
   */
  @Source("images/dialog/info.png")
  ImageResource dialogLogoInfoImage();

  /*
   * Define Dialog Warning image.
   */
  @Source("images/dialog/warning.png")
  ImageResource dialogLogoWarningImage();

  /*
   * Define Dialog Guide image.
   */
  @Source("images/dialog/guide.png")
  ImageResource dialogLogoGuideImage();

  /*
   * Define Dialog panel borders
   */
  @Source("images/dialog/panel_edge_TL.png")
  @ImageOptions(repeatStyle = RepeatStyle.None)
  ImageResource dialogPanelEdgeTL();

  /**
   * Edge images tile along their side: top and bottom repeat horizontally and left and right
   * repeat vertically. The four corners use RepeatStyle.None and are drawn once.
   */
  @Source("images/dialog/panel_edge_T.png")
  @ImageOptions(repeatStyle = RepeatStyle.Horizontal)
  ImageResource dialogPanelEdgeT();

  @Source("images/dialog/panel_edge_TR.png")
  @ImageOptions(repeatStyle = RepeatStyle.None)
  ImageResource dialogPanelEdgeTR();

  @Source("images/dialog/panel_edge_BL.png")
  @ImageOptions(repeatStyle = RepeatStyle.None)
  ImageResource dialogPanelEdgeBL();

  @Source("images/dialog/panel_edge_B.png")
  @ImageOptions(repeatStyle = RepeatStyle.Horizontal)
  ImageResource dialogPanelEdgeB();

  @Source("images/dialog/panel_edge_BR.png")
  @ImageOptions(repeatStyle = RepeatStyle.None)
  ImageResource dialogPanelEdgeBR();

  @Source("images/dialog/panel_edge_L.png")
  @ImageOptions(repeatStyle = RepeatStyle.Vertical)
  ImageResource dialogPanelEdgeL();

  @Source("images/dialog/panel_edge_R.png")
  @ImageOptions(repeatStyle = RepeatStyle.Vertical)
  ImageResource dialogPanelEdgeR();

  /*
   * Define alert status image.
   */
  @Source("images/alert.gif")
  ImageResource alertStatus();

  /*
   * Define normal status image.
   */
  @Source("images/normal.gif")
  ImageResource normalStatus();

  /*
   * Define refresh image.
   */
  @Source("images/refresh.png")
  ImageResource refresh();

  /*
   * Define unknown status image.
   */
  @Source("images/unknown.gif")
  ImageResource unknownStatus();

  /*
   * Define CSS.
   */
  @Source("css/Wizard_oVirt.css")
  WizardCss wizardCss();

  /**
   * Typed accessor for Validation.css; ValidationCss below lists the class names that file must
   * define.
   */
  @Source("css/Validation.css")
  ValidationCss validationCss();

  /**
   * Defines Validation CSS
   */
  interface ValidationCss extends CssResource {
    /**
     * Each accessor returns the class name GWT assigns at runtime to the selector of the same name
     * in Validation.css. Widgets should therefore use these return values rather than literal
     * class names.
     */
    String unitListBox();

    String errorBox();

    String warningBox();

    String validatingBox();
  }

  /**
   * Defines a css resource interface.
   */
  public interface WizardCss extends CssResource {

    /**
     * Wizard_oVirt.css follows the same rule: every method maps one class selector, by name, to
     * the name used at runtime.
     */
    String selected();

    String deselected();

    String error();

    String warning();

    String validating();

    String wizardStep();

    String wizardHelpTitle();

    String wizardHelpText();

    String unclickable();

    String helpDockPanel();

    String stepListDockPanel();

    String stepEntryDockPanel();

    String footer();

    String wizardListBox();

    String wizardTextBox();

    String wizardIntegerBox();

    String summaryLabel();

    String summaryTextBox();

    String helpDialogPanel();

    String domainNameTablePanel();

    String cloneNamesArea();

  }

  /**
   * Defines CSS resource for a SDP (a simple dialog panel).
   */
  interface SDPCssResource extends CssResource {

    /**
     * Class names for SimpleDialogPanel.css, covering the header regions (left, centre, right,
     * title), the content and the footer parts.
     */
    String header();

    String headerRightPanel();

    String headerLeftPanel();

    String headerCenterPanel();

    String headerTitle();

    String content();

    /**
     * This footer is a separate accessor from WizardCss.footer; each returns the name from its own
     * stylesheet.
     */
    String footer();

    String footerButton();
    
    String contentWidget();

  }
}
