/*
 * Binds the view_device_item_icon layout, a FrameLayout root with two ImageViews for a device icon
 * and a status image. inflate inflates the layout detached, attaches it only when asked, and
 * passes the root to bind, which finds both images by ID and throws naming the first one that is
 * absent.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ViewDeviceItemIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final ImageView deviceStatus;

  private ViewDeviceItemIconBinding(@NonNull FrameLayout rootView, @NonNull ImageView deviceIcon,
      @NonNull ImageView deviceStatus) {
    this.rootView = rootView;
    this.deviceIcon = deviceIcon;
    this.deviceStatus = deviceStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDeviceItemIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDeviceItemIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, so the View returned here is the FrameLayout that bind casts,
    // not the parent.
    View root = inflater.inflate(R.layout.view_device_item_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDeviceItemIconBinding bind(@NonNull View rootView) {
    int id;
    // device_icon is looked up before device_status, so when both are missing the error names
    // device_icon.
    missingId: {
      id = R.id.device_icon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.device_status;
      ImageView deviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatus == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ViewDeviceItemIconBinding((FrameLayout) rootView, deviceIcon, deviceStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
