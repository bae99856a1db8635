/*
 * Binds the dialog_flow_time_picker layout to typed fields: cancel and done TextViews, a
 * number-picker row for time_range, two ClickableRowItemView rows, a rounded dialog, an other
 * LinearLayout, and the FrameLayout root, which is also exposed as dialogShadow. Either inflate
 * overload leads into bind, which checks the seven child ids in declaration order and only then
 * constructs the instance. A layout missing any of them fails at bind time, not later when calling
 * code touches a field.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemNumberPickerView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogFlowTimePickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final TextView done;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final ClickableRowItemNumberPickerView timeRange;

  @NonNull
  public final ClickableRowItemView viewLast1Hour;

  @NonNull
  public final ClickableRowItemView viewLast24Hours;

  private DialogFlowTimePickerBinding(@NonNull FrameLayout rootView, @NonNull TextView cancel,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow, @NonNull TextView done,
      @NonNull LinearLayout other, @NonNull ClickableRowItemNumberPickerView timeRange,
      @NonNull ClickableRowItemView viewLast1Hour,
      @NonNull ClickableRowItemView viewLast24Hours) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.done = done;
    this.other = other;
    this.timeRange = timeRange;
    this.viewLast1Hour = viewLast1Hour;
    this.viewLast24Hours = viewLast24Hours;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created unattached and added to the parent afterwards, which is only valid when
    // parent is non-null.
    View root = inflater.inflate(R.layout.dialog_flow_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowTimePickerBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so on a break it names the view that was absent. Views
    // already found are simply dropped with the block.
    missingId: {
      id = R.id.cancel;
      // findChildViewById takes its return type from the variable. A view with this id but of
      // another type therefore surfaces as a ClassCastException here, not as a missing view.
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root itself serves as dialogShadow, so both fields share one FrameLayout. The cast
      // fails if the root is another type.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.time_range;
      ClickableRowItemNumberPickerView timeRange = ViewBindings.findChildViewById(rootView, id);
      if (timeRange == null) {
        break missingId;
      }

      id = R.id.view_last_1_hour;
      ClickableRowItemView viewLast1Hour = ViewBindings.findChildViewById(rootView, id);
      if (viewLast1Hour == null) {
        break missingId;
      }

      id = R.id.view_last_24_hours;
      ClickableRowItemView viewLast24Hours = ViewBindings.findChildViewById(rootView, id);
      if (viewLast24Hours == null) {
        break missingId;
      }

      // Every field is non-null at this point, because each lookup above either succeeded or broke
      // out of the block.
      return new DialogFlowTimePickerBinding((FrameLayout) rootView, cancel, dialog, dialogShadow,
          done, other, timeRange, viewLast1Hour, viewLast24Hours);
    }
    // For example, if only view_last_24_hours is missing, id still holds R.id.view_last_24_hours
    // and the exception message ends with id/view_last_24_hours.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
