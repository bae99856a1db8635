/*
 * Gives typed access to the views of the dialog_rule_schedule layout: an EditNavBar;
 * ClickableRowItemView rows under time_start, time_end and week_duration; TimePickerView instances
 * under time_picker_start and time_picker_end; and LinearLayout containers for days, options, time
 * pickers and the week. The inflate overloads build the tree and pass it to bind. bind resolves
 * all ten child ids in a fixed order, and on the first miss it throws with that id's resource
 * name. Callers then read the public fields and use getRoot as the content.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.TimePickerView;

public final class DialogRuleScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout daysContainer;

  /**
   * The root LinearLayout itself, the same object that getRoot returns, not a child found by id.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final LinearLayout optionContainer;

  /**
   * ClickableRowItemView and TimePickerView are separate fields: timeStart and timeEnd are rows,
   * while timePickerStart and timePickerEnd are picker views under their own ids.
   */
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

  @NonNull
  public final LinearLayout weekContainer;

  @NonNull
  public final ClickableRowItemView weekDuration;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private DialogRuleScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout daysContainer, @NonNull LinearLayout dialog, @NonNull EditNavBar navbar,
      @NonNull LinearLayout optionContainer, @NonNull ClickableRowItemView timeEnd,
      @NonNull LinearLayout timePickerContainer, @NonNull TimePickerView timePickerEnd,
      @NonNull TimePickerView timePickerStart, @NonNull ClickableRowItemView timeStart,
      @NonNull LinearLayout weekContainer, @NonNull ClickableRowItemView weekDuration) {
    this.rootView = rootView;
    this.daysContainer = daysContainer;
    this.dialog = dialog;
    this.navbar = navbar;
    this.optionContainer = optionContainer;
    this.timeEnd = timeEnd;
    this.timePickerContainer = timePickerContainer;
    this.timePickerEnd = timePickerEnd;
    this.timePickerStart = timePickerStart;
    this.timeStart = timeStart;
    this.weekContainer = weekContainer;
    this.weekDuration = weekDuration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRuleScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRuleScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters; the addView below attaches
    // it, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_rule_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRuleScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break leaves id naming the first missing view;
    // for example, with time_end and week_duration both absent, the error names time_end because
    // it is searched earlier.
    missingId: {
      id = R.id.days_container;
      // findChildViewById searches the root's descendants, and the result is cast to the field
      // type, so a view with the right id but a different class throws ClassCastException rather
      // than breaking.
      LinearLayout daysContainer = ViewBindings.findChildViewById(rootView, id);
      if (daysContainer == null) {
        break missingId;
      }

      // This cast does not touch id, because the root always exists, but it throws
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.option_container;
      LinearLayout optionContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionContainer == null) {
        break missingId;
      }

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

      id = R.id.week_container;
      LinearLayout weekContainer = ViewBindings.findChildViewById(rootView, id);
      if (weekContainer == null) {
        break missingId;
      }

      id = R.id.week_duration;
      // The last of the ten lookups; reaching the return below means every field is non-null.
      ClickableRowItemView weekDuration = ViewBindings.findChildViewById(rootView, id);
      if (weekDuration == null) {
        break missingId;
      }

      // The root is passed as both rootView and dialog, so these two fields share one object.
      return new DialogRuleScheduleBinding((LinearLayout) rootView, daysContainer, dialog, navbar,
          optionContainer, timeEnd, timePickerContainer, timePickerEnd, timePickerStart, timeStart,
          weekContainer, weekDuration);
    }
    // Resolves the numeric id left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
