/*
 * Binds the full device control dialog layout to typed fields for the root, a device control
 * shortcut view and the navigator bar. inflate hands the inflated view to bind, which requires the
 * shortcut and the navigator, in that order, and throws naming the first one missing.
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
import com.zentelor.chancellor.view.shortcut.DeviceControlShortcutView;

public final class DialogDeviceControlFullBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id below the root; bind will not build the binding without it.
   */
  @NonNull
  public final DeviceControlShortcutView deviceControlShortcut;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * rootView and dialog receive the same object from bind.
   */
  private DialogDeviceControlFullBinding(@NonNull LinearLayout rootView,
      @NonNull DeviceControlShortcutView deviceControlShortcut, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.deviceControlShortcut = deviceControlShortcut;
    this.dialog = dialog;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceControlFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceControlFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false at inflation so bind receives the layout's own root instead of the parent;
    // the view is attached afterwards when asked.
    View root = inflater.inflate(R.layout.dialog_device_control_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceControlFullBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.device_control_shortcut;
      DeviceControlShortcutView deviceControlShortcut = ViewBindings.findChildViewById(rootView, id);
      if (deviceControlShortcut == null) {
        break missingId;
      }

      // Cast only after the shortcut is found, so a missing shortcut is reported before a wrong
      // root type is.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogDeviceControlFullBinding((LinearLayout) rootView, deviceControlShortcut,
          dialog, binding_navigator);
    }
    // Reached only through a break, with id holding the last id assigned, which is the one that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
