/*
 * Binds the views of the dialog_data_usage_alarm_settings layout: a LinearLayout root with three
 * ClickableRowItemView option rows (optionAlarm, optionAlarmNotif, optionOff), a tips TextView and
 * an included navigator bar. inflate builds the tree and passes its root to bind. bind casts the
 * root, binds the navigator, and then finds each remaining child in a fixed order. It constructs
 * the binding only when all of them exist, and otherwise throws a NullPointerException naming the
 * first missing id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogDataUsageAlarmSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because both fields come from casting the root.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView optionAlarm;

  @NonNull
  public final ClickableRowItemView optionAlarmNotif;

  @NonNull
  public final ClickableRowItemView optionOff;

  @NonNull
  public final TextView tips;

  private DialogDataUsageAlarmSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemView optionAlarm, @NonNull ClickableRowItemView optionAlarmNotif,
      @NonNull ClickableRowItemView optionOff, @NonNull TextView tips) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.optionAlarm = optionAlarm;
    this.optionAlarmNotif = optionAlarmNotif;
    this.optionOff = optionOff;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDataUsageAlarmSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attaching off and then adds the root itself. A true attachToParent needs a
   * non-null parent.
   */
  @NonNull
  public static DialogDataUsageAlarmSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_data_usage_alarm_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDataUsageAlarmSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so id is still unassigned here. This compiles only
      // because every break below follows an assignment to id.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Binding the included navigator before the option rows means a missing view inside it is
      // reported before those rows are checked.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      // The three option rows are looked up one at a time, and the first absent one stops the
      // rest.
      id = R.id.option_alarm;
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

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new DialogDataUsageAlarmSettingsBinding((LinearLayout) rootView, dialog,
          binding_navigator, optionAlarm, optionAlarmNotif, optionOff, tips);
    }
    // getResourceName converts the failed id into its resource name for the message. For example,
    // R.id.tips is named when only the tips text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
