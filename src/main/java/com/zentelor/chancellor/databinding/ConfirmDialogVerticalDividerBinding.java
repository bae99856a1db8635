/*
 * Wraps the confirm_dialog_vertical_divider layout, which has no bound child views, so the holder
 * keeps only the root View. Both inflate overloads pass the inflated root to bind, which only
 * checks it for null.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

@SuppressWarnings("ALL")
public final class ConfirmDialogVerticalDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ConfirmDialogVerticalDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmDialogVerticalDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmDialogVerticalDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the divider view itself rather than parent. parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.confirm_dialog_vertical_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmDialogVerticalDividerBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else here would fail on a null root. The @NonNull annotation
    // alone does not stop a null at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ConfirmDialogVerticalDividerBinding(rootView);
  }
}
