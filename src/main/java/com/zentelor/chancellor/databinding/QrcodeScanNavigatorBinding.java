/*
 * Wraps the qrcode_scan_navigator layout, which exposes no child views, so the holder only keeps
 * and returns its LinearLayout root. Both inflate overloads end in bind, which checks for null and
 * casts.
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

public final class QrcodeScanNavigatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private QrcodeScanNavigatorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrcodeScanNavigatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrcodeScanNavigatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach false so the inflater builds LayoutParams for parent; adding is
    // done below.
    View root = inflater.inflate(R.layout.qrcode_scan_navigator, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrcodeScanNavigatorBinding bind(@NonNull View rootView) {
    // With no child lookups to touch rootView, this is the only guard: casting null would succeed
    // and yield a holder whose root is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new QrcodeScanNavigatorBinding((LinearLayout) rootView);
  }
}
