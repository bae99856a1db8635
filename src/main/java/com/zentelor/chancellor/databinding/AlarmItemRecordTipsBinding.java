/*
 * Binds the alarm_item_record_tips layout, a lone TextView that serves as both the root and
 * alarmItemRecordText.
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

public final class AlarmItemRecordTipsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Alias of rootView rather than a looked-up child.
   */
  @NonNull
  public final TextView alarmItemRecordText;

  private AlarmItemRecordTipsBinding(@NonNull TextView rootView,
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
  public static AlarmItemRecordTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmItemRecordTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that bind gets the TextView root rather than the parent;
    // a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.alarm_item_record_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmItemRecordTipsBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at run time, so the null is checked here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException at this cast.
    TextView alarmItemRecordText = (TextView) rootView;

    return new AlarmItemRecordTipsBinding((TextView) rootView, alarmItemRecordText);
  }
}
