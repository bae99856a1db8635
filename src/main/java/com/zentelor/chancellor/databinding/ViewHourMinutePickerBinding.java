/*
 * Wraps the view_hour_minute_picker layout, whose root holds two NumberPickerView children, hour
 * and minute. inflate builds the tree, and bind finds both pickers below the root, returning a
 * binding only when each is present.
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

public final class ViewHourMinutePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPickerView hour;

  @NonNull
  public final NumberPickerView minute;

  /**
   * Private; reached only from bind once both pickers are non-null.
   */
  private ViewHourMinutePickerBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPickerView hour, @NonNull NumberPickerView minute) {
    this.rootView = rootView;
    this.hour = hour;
    this.minute = minute;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHourMinutePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHourMinutePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_hour_minute_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHourMinutePickerBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below with its id.
    int id;
    // hour is looked up first, so when both are absent the error names hour, and minute is never
    // searched.
    missingId: {
      id = R.id.hour;
      NumberPickerView hour = ViewBindings.findChildViewById(rootView, id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.minute;
      NumberPickerView minute = ViewBindings.findChildViewById(rootView, id);
      if (minute == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with a ClassCastException.
      return new ViewHourMinutePickerBinding((LinearLayout) rootView, hour, minute);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
