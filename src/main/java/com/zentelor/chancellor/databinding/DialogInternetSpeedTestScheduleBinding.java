/*
 * Binds the speed-test schedule dialog: a LinearLayout root doubling as dialog, an HourPickerView,
 * an EditNavBar, a start-time row and a tips text. bind checks hour_picker, navbar, time_start and
 * tips in that order. It returns a binding only when all four are found, and otherwise throws a
 * NullPointerException naming the first missing id.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.HourPickerView;

public final class DialogInternetSpeedTestScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, taken by a cast in bind.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * Looked up first, so if it is absent the error names hour_picker even when other views are also
   * missing.
   */
  @NonNull
  public final HourPickerView hourPicker;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemView timeStart;

  @NonNull
  public final TextView tips;

  private DialogInternetSpeedTestScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull HourPickerView hourPicker, @NonNull EditNavBar navbar,
      @NonNull ClickableRowItemView timeStart, @NonNull TextView tips) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.hourPicker = hourPicker;
    this.navbar = navbar;
    this.timeStart = timeStart;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInternetSpeedTestScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and adds the root to parent only on request, so bind always
   * receives the layout's own root; parent must be non-null when attaching.
   */
  @NonNull
  public static DialogInternetSpeedTestScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_internet_speed_test_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInternetSpeedTestScheduleBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // The root is the dialog view, so a root that is not a LinearLayout throws
      // ClassCastException before any lookup runs.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.hour_picker;
      HourPickerView hourPicker = ViewBindings.findChildViewById(rootView, id);
      if (hourPicker == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.time_start;
      ClickableRowItemView timeStart = ViewBindings.findChildViewById(rootView, id);
      if (timeStart == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new DialogInternetSpeedTestScheduleBinding((LinearLayout) rootView, dialog, hourPicker,
          navbar, timeStart, tips);
    }
    // id holds the lookup that failed; a missing time_start, for example, yields a message ending
    // in :id/time_start.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
