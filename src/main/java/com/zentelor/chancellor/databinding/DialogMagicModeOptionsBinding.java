/*
 * Binds the dialog_magic_mode_options layout: export and import rows, an included navigator
 * section wrapped in its own binding, and three switch rows. bind walks the IDs in the order
 * export_pair, import_pair, navigator, use_dev_api_url, use_dev_appjson, use_dev_dev_api_url and
 * stops at the first missing one. It builds the binding only when all six are found. The root
 * serves as both rootView and dialog.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogMagicModeOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView exportPair;

  @NonNull
  public final ClickableRowItemView importPair;

  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * The three switch fields share one view type and differ only in the ID each is bound from.
   * Swapping IDs in bind would compile but silently swap the switches.
   */
  @NonNull
  public final ClickableRowItemSwitchView useDevApiUrl;

  @NonNull
  public final ClickableRowItemSwitchView useDevAppjson;

  @NonNull
  public final ClickableRowItemSwitchView useDevDevApiUrl;

  private DialogMagicModeOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull ClickableRowItemView exportPair,
      @NonNull ClickableRowItemView importPair, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemSwitchView useDevApiUrl,
      @NonNull ClickableRowItemSwitchView useDevAppjson,
      @NonNull ClickableRowItemSwitchView useDevDevApiUrl) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.exportPair = exportPair;
    this.importPair = importPair;
    this.navigator = navigator;
    this.useDevApiUrl = useDevApiUrl;
    this.useDevAppjson = useDevAppjson;
    this.useDevDevApiUrl = useDevDevApiUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMagicModeOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMagicModeOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_magic_mode_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMagicModeOptionsBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another type fails with a
      // ClassCastException before any child is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.export_pair;
      ClickableRowItemView exportPair = ViewBindings.findChildViewById(rootView, id);
      if (exportPair == null) {
        break missingId;
      }

      id = R.id.import_pair;
      ClickableRowItemView importPair = ViewBindings.findChildViewById(rootView, id);
      if (importPair == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator binding is built before the switch rows are checked. If a switch ID is
      // missing, this nested binding is created and then discarded when the exception is thrown.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.use_dev_api_url;
      ClickableRowItemSwitchView useDevApiUrl = ViewBindings.findChildViewById(rootView, id);
      if (useDevApiUrl == null) {
        break missingId;
      }

      id = R.id.use_dev_appjson;
      ClickableRowItemSwitchView useDevAppjson = ViewBindings.findChildViewById(rootView, id);
      if (useDevAppjson == null) {
        break missingId;
      }

      id = R.id.use_dev_dev_api_url;
      ClickableRowItemSwitchView useDevDevApiUrl = ViewBindings.findChildViewById(rootView, id);
      if (useDevDevApiUrl == null) {
        break missingId;
      }

      // The arguments must follow the parameter order. All three switch parameters have the same
      // type, so a swap would compile yet bind the wrong rows.
      return new DialogMagicModeOptionsBinding((LinearLayout) rootView, dialog, exportPair,
          importPair, binding_navigator, useDevApiUrl, useDevAppjson, useDevDevApiUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing use_dev_appjson gives the message prefix followed by that resource's
    // full name from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
