/*
 * Wraps the item_apply_to_devices_header layout, whose root is itself a ClickableRowItemView, so
 * the root and the allDevices field refer to that one view. inflate builds the layout, and bind
 * checks and casts it without any child lookups.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ItemApplyToDevicesHeaderBinding implements ViewBinding {
  @NonNull
  private final ClickableRowItemView rootView;

  @NonNull
  public final ClickableRowItemView allDevices;

  private ItemApplyToDevicesHeaderBinding(@NonNull ClickableRowItemView rootView,
      @NonNull ClickableRowItemView allDevices) {
    this.rootView = rootView;
    this.allDevices = allDevices;
  }

  @Override
  @NonNull
  public ClickableRowItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemApplyToDevicesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemApplyToDevicesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_apply_to_devices_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemApplyToDevicesHeaderBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check a null root would be stored in both
    // fields. It is rejected here by name instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a ClickableRowItemView; any other view type throws ClassCastException here.
    ClickableRowItemView allDevices = (ClickableRowItemView) rootView;

    return new ItemApplyToDevicesHeaderBinding((ClickableRowItemView) rootView, allDevices);
  }
}
