/*
 * Binds the dialog_main_scanner layout: a barcode reader and a scanner overlay as direct views,
 * plus three included sections (navigator, QR bottom section, web-login bottom section), each
 * wrapped by its own binding's bind. bind checks barcode_scanner, navigator,
 * qrscan_bottom_section, qrscan_bottom_section_weblogin and scanner_overlay in that order and
 * throws at the first absent one. Each nested binding is built as soon as its included view is
 * found.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.qrcode.BarcodeReader;
import com.zentelor.chancellor.view.qrcode.ScannerOverlay;

public final class DialogMainScannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarcodeReader barcodeScanner;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * Both bottom-section fields are nested bindings built from separate IDs, and each must exist in
   * the layout for bind to succeed.
   */
  @NonNull
  public final QrscanBottomSectionBinding qrscanBottomSection;

  @NonNull
  public final ViewQrscanBottomSectionWebloginBinding qrscanBottomSectionWeblogin;

  @NonNull
  public final ScannerOverlay scannerOverlay;

  private DialogMainScannerBinding(@NonNull LinearLayout rootView,
      @NonNull BarcodeReader barcodeScanner, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator,
      @NonNull QrscanBottomSectionBinding qrscanBottomSection,
      @NonNull ViewQrscanBottomSectionWebloginBinding qrscanBottomSectionWeblogin,
      @NonNull ScannerOverlay scannerOverlay) {
    this.rootView = rootView;
    this.barcodeScanner = barcodeScanner;
    this.dialog = dialog;
    this.navigator = navigator;
    this.qrscanBottomSection = qrscanBottomSection;
    this.qrscanBottomSectionWeblogin = qrscanBottomSectionWeblogin;
    this.scannerOverlay = scannerOverlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMainScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMainScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_main_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMainScannerBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      id = R.id.barcode_scanner;
      BarcodeReader barcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanner == null) {
        break missingId;
      }

      // The root is cast after the barcode_scanner lookup, so a wrong root type is detected only
      // once that child is found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.qrscan_bottom_section;
      View qrscanBottomSection = ViewBindings.findChildViewById(rootView, id);
      if (qrscanBottomSection == null) {
        break missingId;
      }
      // Each nested binding is built right after its view is found. If scanner_overlay, which is
      // checked last, is missing, the three nested bindings already made are dropped when the
      // exception is thrown.
      QrscanBottomSectionBinding binding_qrscanBottomSection = QrscanBottomSectionBinding.bind(qrscanBottomSection);

      id = R.id.qrscan_bottom_section_weblogin;
      View qrscanBottomSectionWeblogin = ViewBindings.findChildViewById(rootView, id);
      if (qrscanBottomSectionWeblogin == null) {
        break missingId;
      }
      ViewQrscanBottomSectionWebloginBinding binding_qrscanBottomSectionWeblogin = ViewQrscanBottomSectionWebloginBinding.bind(qrscanBottomSectionWeblogin);

      id = R.id.scanner_overlay;
      ScannerOverlay scannerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (scannerOverlay == null) {
        break missingId;
      }

      // The root is cast again here for the typed rootView field; it is the same object as dialog.
      return new DialogMainScannerBinding((LinearLayout) rootView, barcodeScanner, dialog,
          binding_navigator, binding_qrscanBottomSection, binding_qrscanBottomSectionWeblogin,
          scannerOverlay);
    }
    // For a layout missing both qrscan_bottom_section_weblogin and scanner_overlay, id still holds
    // the web-login ID, so only that one is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
