/*
 * Wraps the recycle_view_bottom_no_more layout, which exposes no child views, so the holder only
 * keeps and returns its RelativeLayout root. Both inflate overloads end in bind, which checks for
 * null and casts.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

public final class RecycleViewBottomNoMoreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private RecycleViewBottomNoMoreBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecycleViewBottomNoMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecycleViewBottomNoMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build LayoutParams for parent; attaching
    // is done below.
    View root = inflater.inflate(R.layout.recycle_view_bottom_no_more, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecycleViewBottomNoMoreBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is what stops a null root, since casting null would
    // succeed and give a holder with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RecycleViewBottomNoMoreBinding((RelativeLayout) rootView);
  }
}
