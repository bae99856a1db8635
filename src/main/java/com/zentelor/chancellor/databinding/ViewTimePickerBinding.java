/*
 * Binds the view_time_picker layout, a LinearLayout root holding three NumberPickerView children
 * exposed as pickerAmPm, pickerHour and pickerMinute. inflate ends in bind, which looks them up in
 * that order and builds the binding once all three are found, or throws naming the first id not
 * found.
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
import com.zentelor.chancellor.view.NumberPickerView;

public final class ViewTimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPickerView pickerAmPm;

  @NonNull
  public final NumberPickerView pickerHour;

  @NonNull
  public final NumberPickerView pickerMinute;

  private ViewTimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPickerView pickerAmPm, @NonNull NumberPickerView pickerHour,
      @NonNull NumberPickerView pickerMinute) {
    this.rootView = rootView;
    this.pickerAmPm = pickerAmPm;
    this.pickerHour = pickerHour;
    this.pickerMinute = pickerMinute;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_time_picker, parent, false);
    // Inflating detached and adding afterwards keeps root as the picker layout rather than the
    // parent. A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTimePickerBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.picker_am_pm;
      // Each lookup is typed as NumberPickerView, so a view with the right id but another class
      // fails with ClassCastException instead of a missing-view error.
      NumberPickerView pickerAmPm = ViewBindings.findChildViewById(rootView, id);
      if (pickerAmPm == null) {
        break missingId;
      }

      id = R.id.picker_hour;
      NumberPickerView pickerHour = ViewBindings.findChildViewById(rootView, id);
      if (pickerHour == null) {
        break missingId;
      }

      id = R.id.picker_minute;
      NumberPickerView pickerMinute = ViewBindings.findChildViewById(rootView, id);
      if (pickerMinute == null) {
        break missingId;
      }

      return new ViewTimePickerBinding((LinearLayout) rootView, pickerAmPm, pickerHour, pickerMinute
          );
    }
    // For example, if picker_am_pm and picker_hour are found but picker_minute is not, id holds
    // the picker_minute id and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
