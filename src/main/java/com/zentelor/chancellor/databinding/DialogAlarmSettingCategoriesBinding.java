/*
 * Exposes the dialog_alarm_setting_categories layout as typed fields: two clickable rows, a
 * WarningBars view, a container, the LinearLayout root and an included navigator header bound
 * through NavigatorBasicBinding. Both inflate overloads end in bind, which resolves every required
 * child once and throws on the first absent one, so a returned binding has all fields set.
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
import com.zentelor.chancellor.view.WarningBars;

public final class DialogAlarmSettingCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView alarmSenstivity;

  @NonNull
  public final ClickableRowItemView archivedAlarms;

  @NonNull
  public final LinearLayout container;

  /**
   * Same object as rootView, taken from the root rather than found by ID.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final WarningBars warningBars;

  private DialogAlarmSettingCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView alarmSenstivity,
      @NonNull ClickableRowItemView archivedAlarms, @NonNull LinearLayout container,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.alarmSenstivity = alarmSenstivity;
    this.archivedAlarms = archivedAlarms;
    this.container = container;
    this.dialog = dialog;
    this.navigator = navigator;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlarmSettingCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlarmSettingCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so a parent only lends layout params. The addView below does the attaching
    // and fails when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_alarm_setting_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlarmSettingCategoriesBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in the order alarm_senstivity, archived_alarms, container, navigator,
    // warning_bars. id is set before each lookup, so a break records the first missing one.
    missingId: {
      id = R.id.alarm_senstivity;
      ClickableRowItemView alarmSenstivity = ViewBindings.findChildViewById(rootView, id);
      if (alarmSenstivity == null) {
        break missingId;
      }

      id = R.id.archived_alarms;
      ClickableRowItemView archivedAlarms = ViewBindings.findChildViewById(rootView, id);
      if (archivedAlarms == null) {
        break missingId;
      }

      // Uses the Material library's container ID, not one from the app's R class.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Reached only when navigator exists, so the nested bind never gets null.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      return new DialogAlarmSettingCategoriesBinding((LinearLayout) rootView, alarmSenstivity,
          archivedAlarms, container, dialog, binding_navigator, warningBars);
    }
    // For example, if only warning_bars is absent, id is R.id.warning_bars and the message ends
    // with that resource's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
