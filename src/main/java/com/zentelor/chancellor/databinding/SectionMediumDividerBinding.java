/*
 * Wraps the section_medium_divider layout, which has no bound children; inflate inflates it and
 * bind stores its LinearLayout root.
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

public final class SectionMediumDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SectionMediumDividerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionMediumDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionMediumDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params but is not attached by the inflater; the root
    // is added separately when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.section_medium_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionMediumDividerBinding bind(@NonNull View rootView) {
    // Needed because casting null does not throw; without it a null root would be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SectionMediumDividerBinding((LinearLayout) rootView);
  }
}
