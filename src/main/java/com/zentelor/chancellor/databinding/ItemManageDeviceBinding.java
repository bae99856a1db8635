/*
 * Binds the item_manage_device layout, whose root is a ClickableRowItemView that also serves as
 * the add field. No child lookup happens. inflate creates the view and passes it to bind, which
 * null-checks and casts the root.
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

public final class ItemManageDeviceBinding implements ViewBinding {
  @NonNull
  private final ClickableRowItemView rootView;

  @NonNull
  public final ClickableRowItemView add;

  private ItemManageDeviceBinding(@NonNull ClickableRowItemView rootView,
      @NonNull ClickableRowItemView add) {
    this.rootView = rootView;
    this.add = add;
  }

  @Override
  @NonNull
  public ClickableRowItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemManageDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemManageDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps attaching under this method's control.
    // When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_manage_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemManageDeviceBinding bind(@NonNull View rootView) {
    // Without this check, casting null would succeed and the binding would hold a null add view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the add view, so getRoot and add return the same object. Any other root
    // type throws a ClassCastException.
    ClickableRowItemView add = (ClickableRowItemView) rootView;

    return new ItemManageDeviceBinding((ClickableRowItemView) rootView, add);
  }
}
