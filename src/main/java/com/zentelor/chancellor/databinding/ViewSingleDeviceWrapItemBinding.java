/*
 * Wraps the view_single_device_wrap_item layout, whose root is itself a SingleDeviceRowItemView,
 * so the root and the row field are the same object. inflate ends in bind, which only checks for
 * null and casts.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.SingleDeviceRowItemView;

public final class ViewSingleDeviceWrapItemBinding implements ViewBinding {
  @NonNull
  private final SingleDeviceRowItemView rootView;

  @NonNull
  public final SingleDeviceRowItemView row;

  private ViewSingleDeviceWrapItemBinding(@NonNull SingleDeviceRowItemView rootView,
      @NonNull SingleDeviceRowItemView row) {
    this.rootView = rootView;
    this.row = row;
  }

  @Override
  @NonNull
  public SingleDeviceRowItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSingleDeviceWrapItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSingleDeviceWrapItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_single_device_wrap_item, parent, false);
    // Adding after inflation keeps root as the inflated view rather than the parent. A true
    // attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSingleDeviceWrapItemBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root is rejected here. A root of any other
    // class fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    SingleDeviceRowItemView row = (SingleDeviceRowItemView) rootView;

    return new ViewSingleDeviceWrapItemBinding((SingleDeviceRowItemView) rootView, row);
  }
}
