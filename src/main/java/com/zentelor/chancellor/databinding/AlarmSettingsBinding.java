/*
 * Binds the alarm_settings layout and gives typed access to three ClickableRowItemView rows under
 * a LinearLayout root. bind finds each row by ID and stops at the first absent one with a
 * NullPointerException naming it. Only when all three rows are found does it construct the binding
 * through the private constructor.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class AlarmSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView optionAlarm;

  @NonNull
  public final ClickableRowItemView optionAlarmNotif;

  @NonNull
  public final ClickableRowItemView optionOff;

  private AlarmSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView optionAlarm,
      @NonNull ClickableRowItemView optionAlarmNotif,
      @NonNull ClickableRowItemView optionOff) {
    this.rootView = rootView;
    this.optionAlarm = optionAlarm;
    this.optionAlarmNotif = optionAlarmNotif;
    this.optionOff = optionOff;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is not attached during inflation, so
    // bind receives the layout root, and addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.alarm_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmSettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Rows are looked up in the order alarm, alarm-notif, off, which decides which ID is reported
    // when several are missing.
    missingId: {
      id = R.id.option_alarm;
      // The result type is inferred from the assignment, so a view with this ID that is not a
      // ClickableRowItemView throws ClassCastException here instead of taking the null path.
      ClickableRowItemView optionAlarm = ViewBindings.findChildViewById(rootView, id);
      if (optionAlarm == null) {
        break missingId;
      }

      id = R.id.option_alarm_notif;
      ClickableRowItemView optionAlarmNotif = ViewBindings.findChildViewById(rootView, id);
      if (optionAlarmNotif == null) {
        break missingId;
      }

      id = R.id.option_off;
      ClickableRowItemView optionOff = ViewBindings.findChildViewById(rootView, id);
      if (optionOff == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws.
      return new AlarmSettingsBinding((LinearLayout) rootView, optionAlarm, optionAlarmNotif,
          optionOff);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
