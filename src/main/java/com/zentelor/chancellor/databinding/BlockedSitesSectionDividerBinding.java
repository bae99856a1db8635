/*
 * Wraps the root LinearLayout of the blocked_sites_section_divider layout, so callers can inflate
 * it or bind an existing view and then reach it through getRoot. No child views are looked up, so
 * the binding holds only the root.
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

/**
 * A view binding for the blocked_sites_section_divider XML layout file.
 */
public final class BlockedSitesSectionDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BlockedSitesSectionDividerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockedSitesSectionDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockedSitesSectionDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while leaving attachToRoot false lets the inflater build layout params for
    // the root from parent, and attaching is done separately below. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.blocked_sites_section_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockedSitesSectionDividerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if rootView is not a LinearLayout.
    return new BlockedSitesSectionDividerBinding((LinearLayout) rootView);
  }
}
