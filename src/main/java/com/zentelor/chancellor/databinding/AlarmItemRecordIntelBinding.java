/*
 * Binds the alarm_item_record_intel layout, whose root is a single TextView, and exposes that view
 * both as the root and as alarmItemRecordText.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

public final class AlarmItemRecordIntelBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView; the layout has no separate child for the text.
   */
  @NonNull
  public final TextView alarmItemRecordText;

  private AlarmItemRecordIntelBinding(@NonNull TextView rootView,
      @NonNull TextView alarmItemRecordText) {
    this.rootView = rootView;
    this.alarmItemRecordText = alarmItemRecordText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmItemRecordIntelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmItemRecordIntelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the returned view is the TextView itself; attachToParent
    // true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.alarm_item_record_intel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmItemRecordIntelBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so a null root is rejected explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView alarmItemRecordText = (TextView) rootView;

    return new AlarmItemRecordIntelBinding((TextView) rootView, alarmItemRecordText);
  }
}
