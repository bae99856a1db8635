/*
 * Binds the alarm_item_records layout, which exposes nothing but its root LinearLayout, so bind
 * only casts the view and no child lookup can fail.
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

public final class AlarmItemRecordsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AlarmItemRecordsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmItemRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmItemRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so the returned view is always the layout root
    // handed to bind.
    View root = inflater.inflate(R.layout.alarm_item_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmItemRecordsBinding bind(@NonNull View rootView) {
    // Explicit check, since the annotation alone does not stop a null at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new AlarmItemRecordsBinding((LinearLayout) rootView);
  }
}
