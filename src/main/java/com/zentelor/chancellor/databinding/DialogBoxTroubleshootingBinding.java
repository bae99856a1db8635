/*
 * Binds the troubleshooting dialog layout to its root LinearLayout, a bt_devices LinearLayout, a
 * nested NavigatorBasicBinding, and a SearchingView. inflate builds the hierarchy, and bind
 * resolves bt_devices, navigator and searching in that order. bind throws a NullPointerException
 * that names the first missing id.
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
import com.zentelor.chancellor.view.SearchingView;

public final class DialogBoxTroubleshootingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btDevices;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final SearchingView searching;

  /**
   * Private; reached only from bind once every view is found.
   */
  private DialogBoxTroubleshootingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btDevices, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull SearchingView searching) {
    this.rootView = rootView;
    this.btDevices = btDevices;
    this.dialog = dialog;
    this.navigator = navigator;
    this.searching = searching;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBoxTroubleshootingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBoxTroubleshootingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached below only when asked; attaching requires a non-null parent
    // and happens before bind can fail.
    View root = inflater.inflate(R.layout.dialog_box_troubleshooting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBoxTroubleshootingBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the error path can name the view that was not found.
    int id;
    missingId: {
      id = R.id.bt_devices;
      LinearLayout btDevices = ViewBindings.findChildViewById(rootView, id);
      if (btDevices == null) {
        break missingId;
      }

      // This is the root, cast rather than looked up, so it cannot trigger the missing-id error; a
      // root of another type throws ClassCastException instead.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Wrapped only after the null check above, so NavigatorBasicBinding.bind is never handed
      // null.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.searching;
      SearchingView searching = ViewBindings.findChildViewById(rootView, id);
      if (searching == null) {
        break missingId;
      }

      return new DialogBoxTroubleshootingBinding((LinearLayout) rootView, btDevices, dialog,
          binding_navigator, searching);
    }
    // If both navigator and searching are absent, the message names navigator, the earlier lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
