/*
 * Holds typed references to the views of the dialog_reset_box layout. The inflate overloads
 * inflate that layout and pass its root to bind, which finds bt_devices, paired_devices,
 * paired_devices_container and searching by id and throws on the first one absent. The root itself
 * is exposed both through getRoot and through the dialog field.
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

public final class DialogResetBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btDevices;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout pairedDevices;

  @NonNull
  public final LinearLayout pairedDevicesContainer;

  @NonNull
  public final ClickableRowItemView searching;

  private DialogResetBoxBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btDevices,
      @NonNull LinearLayout dialog, @NonNull LinearLayout pairedDevices,
      @NonNull LinearLayout pairedDevicesContainer, @NonNull ClickableRowItemView searching) {
    this.rootView = rootView;
    this.btDevices = btDevices;
    this.dialog = dialog;
    this.pairedDevices = pairedDevices;
    this.pairedDevicesContainer = pairedDevicesContainer;
    this.searching = searching;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResetBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // XML layout attributes take effect only once it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResetBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the result is the layout root. When attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_reset_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResetBoxBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // Each step records its id before the lookup, so a break carries the id of the first missing
    // view.
    missingId: {
      id = R.id.bt_devices;
      LinearLayout btDevices = ViewBindings.findChildViewById(rootView, id);
      if (btDevices == null) {
        break missingId;
      }

      // dialog is the root cast to LinearLayout, not a child lookup. A root of another type throws
      // ClassCastException here.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.paired_devices;
      LinearLayout pairedDevices = ViewBindings.findChildViewById(rootView, id);
      if (pairedDevices == null) {
        break missingId;
      }

      id = R.id.paired_devices_container;
      LinearLayout pairedDevicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (pairedDevicesContainer == null) {
        break missingId;
      }

      id = R.id.searching;
      ClickableRowItemView searching = ViewBindings.findChildViewById(rootView, id);
      if (searching == null) {
        break missingId;
      }

      return new DialogResetBoxBinding((LinearLayout) rootView, btDevices, dialog, pairedDevices,
          pairedDevicesContainer, searching);
    }
    // getResourceName turns the int id into a readable package:id/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
