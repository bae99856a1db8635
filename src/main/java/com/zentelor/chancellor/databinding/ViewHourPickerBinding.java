/*
 * Wraps the view_hour_picker layout, exposing its am_pm and hour children as NumberPickerView
 * fields. The inflate overloads create the tree and defer to bind, which checks both ids under the
 * root and either builds the binding or throws with the missing resource name.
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

public final class ViewHourPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from am_pm, the first id bind checks, so it is the one reported when both children are
   * absent.
   */
  @NonNull
  public final NumberPickerView amPm;

  @NonNull
  public final NumberPickerView hour;

  private ViewHourPickerBinding(@NonNull LinearLayout rootView, @NonNull NumberPickerView amPm,
      @NonNull NumberPickerView hour) {
    this.rootView = rootView;
    this.amPm = amPm;
    this.hour = hour;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHourPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHourPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false and attaching is done separately, so a null parent is
    // allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.view_hour_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHourPickerBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.am_pm;
      NumberPickerView amPm = ViewBindings.findChildViewById(rootView, id);
      if (amPm == null) {
        break missingId;
      }

      id = R.id.hour;
      NumberPickerView hour = ViewBindings.findChildViewById(rootView, id);
      if (hour == null) {
        break missingId;
      }

      return new ViewHourPickerBinding((LinearLayout) rootView, amPm, hour);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
