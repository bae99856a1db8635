/*
 * Binds the view_add_device_group_header layout, whose only view is a ClickableRowItemView that
 * serves as both the root and the createGroup field. No child lookup is needed, so bind just
 * checks for null and casts.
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

public final class ViewAddDeviceGroupHeaderBinding implements ViewBinding {
  @NonNull
  private final ClickableRowItemView rootView;

  @NonNull
  public final ClickableRowItemView createGroup;

  private ViewAddDeviceGroupHeaderBinding(@NonNull ClickableRowItemView rootView,
      @NonNull ClickableRowItemView createGroup) {
    this.rootView = rootView;
    this.createGroup = createGroup;
  }

  @Override
  @NonNull
  public ClickableRowItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddDeviceGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddDeviceGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_add_device_group_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddDeviceGroupHeaderBinding bind(@NonNull View rootView) {
    // This explicit check throws a NullPointerException naming rootView before the cast, since the
    // annotation alone does not stop a null argument at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object is cast once for the createGroup field and again for the root, so getRoot()
    // and createGroup refer to one view.
    ClickableRowItemView rootViewClickableRowItemView = (ClickableRowItemView) rootView;

    return new ViewAddDeviceGroupHeaderBinding((ClickableRowItemView) rootView,
        rootViewClickableRowItemView);
  }
}
