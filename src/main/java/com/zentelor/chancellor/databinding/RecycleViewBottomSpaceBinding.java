/*
 * Wraps the recycle_view_bottom_space layout, which exposes no child views, so the holder only
 * keeps and returns its LinearLayout root. Both inflate overloads end in bind, which checks for
 * null and casts.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

public final class RecycleViewBottomSpaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private RecycleViewBottomSpaceBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecycleViewBottomSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecycleViewBottomSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given with attach false so the inflater can create parent-suited LayoutParams; any
    // attaching happens below.
    View root = inflater.inflate(R.layout.recycle_view_bottom_space, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecycleViewBottomSpaceBinding bind(@NonNull View rootView) {
    // This is the only guard against a null root, because casting null to LinearLayout would not
    // throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RecycleViewBottomSpaceBinding((LinearLayout) rootView);
  }
}
