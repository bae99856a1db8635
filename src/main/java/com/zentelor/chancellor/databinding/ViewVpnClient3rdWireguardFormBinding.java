/*
 * Binds the view_vpn_client_3rd_wireguard_form layout: a LinearLayout root holding three
 * ClickableRowItemView rows, create_from_scratch, import_profile and scan_qrcode. inflate builds
 * the tree and bind resolves the rows in that order. The first absent id raises a
 * NullPointerException that names it, and no binding is returned. Otherwise all three rows and the
 * root are held in final fields for callers to wire up.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewVpnClient3rdWireguardFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView createFromScratch;

  @NonNull
  public final ClickableRowItemView importProfile;

  @NonNull
  public final ClickableRowItemView scanQrcode;

  /**
   * Private; bind supplies the three rows only after each one has been found.
   */
  private ViewVpnClient3rdWireguardFormBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView createFromScratch,
      @NonNull ClickableRowItemView importProfile, @NonNull ClickableRowItemView scanQrcode) {
    this.rootView = rootView;
    this.createFromScratch = createFromScratch;
    this.importProfile = importProfile;
    this.scanQrcode = scanQrcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVpnClient3rdWireguardFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no parent and no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVpnClient3rdWireguardFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The form root is returned, not parent, because the inflater's attach flag is false. When
    // attachToParent is true, addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_vpn_client_3rd_wireguard_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVpnClient3rdWireguardFormBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved so the error after a break names the right view.
    int id;
    missingId: {
      id = R.id.create_from_scratch;
      ClickableRowItemView createFromScratch = ViewBindings.findChildViewById(rootView, id);
      if (createFromScratch == null) {
        break missingId;
      }

      id = R.id.import_profile;
      ClickableRowItemView importProfile = ViewBindings.findChildViewById(rootView, id);
      if (importProfile == null) {
        break missingId;
      }

      id = R.id.scan_qrcode;
      ClickableRowItemView scanQrcode = ViewBindings.findChildViewById(rootView, id);
      if (scanQrcode == null) {
        break missingId;
      }

      // The unchecked cast means the layout's top-level element must be a LinearLayout.
      return new ViewVpnClient3rdWireguardFormBinding((LinearLayout) rootView, createFromScratch,
          importProfile, scanQrcode);
    }
    // For example, if scan_qrcode alone is absent, id holds the scan_qrcode id and that name
    // appears in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
