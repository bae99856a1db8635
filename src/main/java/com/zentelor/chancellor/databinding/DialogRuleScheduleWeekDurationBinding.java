/*
 * Wraps one inflated weekly-duration dialog and gives typed access to its views: the
 * durationAllday and durationCustom rows, the timeStart and timeEnd rows, the two time pickers and
 * their container, and an included navigator. Both inflate methods load the layout and pass the
 * result to bind. bind looks up each required child by id and builds the instance only when every
 * lookup succeeds. All fields are final and set once in the private constructor, so a binding
 * shows the views that were present when bind ran.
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
import com.zentelor.chancellor.view.TimePickerView;

public final class DialogRuleScheduleWeekDurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView durationAllday;

  @NonNull
  public final ClickableRowItemView durationCustom;

  /**
   * Holds the binding built over the included navigator view, not the view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView timeEnd;

  @NonNull
  public final LinearLayout timePickerContainer;

  @NonNull
  public final TimePickerView timePickerEnd;

  @NonNull
  public final TimePickerView timePickerStart;

  @NonNull
  public final ClickableRowItemView timeStart;

  private DialogRuleScheduleWeekDurationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull ClickableRowItemView durationAllday,
      @NonNull ClickableRowItemView durationCustom, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemView timeEnd, @NonNull LinearLayout timePickerContainer,
      @NonNull TimePickerView timePickerEnd, @NonNull TimePickerView timePickerStart,
      @NonNull ClickableRowItemView timeStart) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.durationAllday = durationAllday;
    this.durationCustom = durationCustom;
    this.navigator = navigator;
    this.timeEnd = timeEnd;
    this.timePickerContainer = timePickerContainer;
    this.timePickerEnd = timePickerEnd;
    this.timePickerStart = timePickerStart;
    this.timeStart = timeStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRuleScheduleWeekDurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is not attached anywhere and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRuleScheduleWeekDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false whatever the flag says, so the parent only supplies layout params and
    // the explicit addView below does the attaching. With attachToParent true, a null parent makes
    // that call throw NullPointerException.
    View root = inflater.inflate(R.layout.dialog_rule_schedule_week_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRuleScheduleWeekDurationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so after any break, id names the first missing
    // child. Lookups stop there, and later ids are never checked.
    missingId: {
      // The root itself is the dialog container. A root that is not a LinearLayout throws
      // ClassCastException here, before any lookup runs.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.duration_allday;
      ClickableRowItemView durationAllday = ViewBindings.findChildViewById(rootView, id);
      if (durationAllday == null) {
        break missingId;
      }

      id = R.id.duration_custom;
      ClickableRowItemView durationCustom = ViewBindings.findChildViewById(rootView, id);
      if (durationCustom == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested binding never receives null and its
      // children become reachable through the navigator field.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.time_end;
      ClickableRowItemView timeEnd = ViewBindings.findChildViewById(rootView, id);
      if (timeEnd == null) {
        break missingId;
      }

      id = R.id.time_picker_container;
      LinearLayout timePickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (timePickerContainer == null) {
        break missingId;
      }

      id = R.id.time_picker_end;
      TimePickerView timePickerEnd = ViewBindings.findChildViewById(rootView, id);
      if (timePickerEnd == null) {
        break missingId;
      }

      id = R.id.time_picker_start;
      TimePickerView timePickerStart = ViewBindings.findChildViewById(rootView, id);
      if (timePickerStart == null) {
        break missingId;
      }

      id = R.id.time_start;
      ClickableRowItemView timeStart = ViewBindings.findChildViewById(rootView, id);
      if (timeStart == null) {
        break missingId;
      }

      return new DialogRuleScheduleWeekDurationBinding((LinearLayout) rootView, dialog,
          durationAllday, durationCustom, binding_navigator, timeEnd, timePickerContainer,
          timePickerEnd, timePickerStart, timeStart);
    }
    // Example: if time_picker_container is absent, id still holds R.id.time_picker_container from
    // its assignment. The message then ends with that resource's full name, in
    // package:id/time_picker_container form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
