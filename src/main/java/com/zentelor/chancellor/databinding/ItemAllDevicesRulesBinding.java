/*
 * Wraps item_all_devices_rules, whose only view is a ClickableRowItemView root. inflate builds it,
 * optionally adds it to a parent, and passes it to bind, which casts the root and stores it under
 * both fields.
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

/**
 * The layout's root is itself the row, so row and getRoot() are the same object and no child
 * lookup is needed.
 */
public final class ItemAllDevicesRulesBinding implements ViewBinding {
  @NonNull
  private final ClickableRowItemView rootView;

  @NonNull
  public final ClickableRowItemView row;

  private ItemAllDevicesRulesBinding(@NonNull ClickableRowItemView rootView, @NonNull
      ClickableRowItemView row) {
    this.rootView = rootView;
    this.row = row;
  }

  @Override
  @NonNull
  public ClickableRowItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllDevicesRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllDevicesRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_all_devices_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllDevicesRulesBinding bind(@NonNull View rootView) {
    // A null root fails here with a plain "rootView" message instead of a missing-id message,
    // since there is no child id to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a ClickableRowItemView throws ClassCastException here, before the
    // binding is built.
    ClickableRowItemView row = (ClickableRowItemView) rootView;

    return new ItemAllDevicesRulesBinding((ClickableRowItemView) rootView, row);
  }
}
