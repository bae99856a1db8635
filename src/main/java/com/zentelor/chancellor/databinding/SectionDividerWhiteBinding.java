/*
 * Wraps the section_divider_white layout, which exposes only its LinearLayout root; inflate
 * produces it and bind wraps the root without any child lookups.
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

public final class SectionDividerWhiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SectionDividerWhiteBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionDividerWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionDividerWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that the layout root, not the parent, reaches bind; attaching
    // is done afterwards only if requested.
    View root = inflater.inflate(R.layout.section_divider_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionDividerWhiteBinding bind(@NonNull View rootView) {
    // A null cast to LinearLayout would not fail, so this explicit check keeps getRoot from ever
    // returning null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SectionDividerWhiteBinding((LinearLayout) rootView);
  }
}
