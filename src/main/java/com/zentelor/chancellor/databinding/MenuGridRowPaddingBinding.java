/*
 * Wraps the root LinearLayout of the menu_grid_row_padding layout. No child views are looked up,
 * so the binding holds the root alone.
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

public final class MenuGridRowPaddingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private MenuGridRowPaddingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuGridRowPaddingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuGridRowPaddingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent only for its layout params. Adding it to parent
    // happens separately and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.menu_grid_row_padding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuGridRowPaddingBinding bind(@NonNull View rootView) {
    // Null input throws NullPointerException naming rootView, and a root that is not a
    // LinearLayout throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MenuGridRowPaddingBinding((LinearLayout) rootView);
  }
}
