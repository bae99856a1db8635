/*
 * Binds the device_command_more_dialog layout, a FrameLayout root with a device icon and name plus
 * weekend and workday groups, each with a LinearLayout, an ImageView and a TextView field. Both
 * inflate overloads route to bind. bind looks up the ten required children in a fixed order and
 * returns a holder only when all are present; otherwise it throws a NullPointerException naming
 * the first missing id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

@SuppressWarnings("ALL")
public final class DeviceCommandMoreDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final LinearLayout weekend;

  @NonNull
  public final ImageView weekendIcon;

  @NonNull
  public final TextView weekendText;

  @NonNull
  public final LinearLayout workday;

  @NonNull
  public final ImageView workdayIcon;

  @NonNull
  public final TextView workdayText;

  /**
   * Private; bind calls it only after every lookup has returned a view.
   */
  private DeviceCommandMoreDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView deviceIcon, @NonNull TextView deviceName, @NonNull LinearLayout dialog,
      @NonNull LinearLayout other, @NonNull LinearLayout weekend, @NonNull ImageView weekendIcon,
      @NonNull TextView weekendText, @NonNull LinearLayout workday, @NonNull ImageView workdayIcon,
      @NonNull TextView workdayText) {
    this.rootView = rootView;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
    this.dialog = dialog;
    this.other = other;
    this.weekend = weekend;
    this.weekendIcon = weekendIcon;
    this.weekendText = weekendText;
    this.workday = workday;
    this.workdayIcon = workdayIcon;
    this.workdayText = workdayText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceCommandMoreDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation: the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceCommandMoreDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the FrameLayout root. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.device_command_more_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceCommandMoreDialogBinding bind(@NonNull View rootView) {
    int id;
    // For example, if weekend_icon is missing, the five lookups before it succeed, id is left at
    // R.id.weekend_icon, and the exception names it. The weekend text and all workday views are
    // not searched.
    missingId: {
      id = R.id.device_icon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.dialog;
      LinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.weekend;
      LinearLayout weekend = ViewBindings.findChildViewById(rootView, id);
      if (weekend == null) {
        break missingId;
      }

      id = R.id.weekend_icon;
      ImageView weekendIcon = ViewBindings.findChildViewById(rootView, id);
      if (weekendIcon == null) {
        break missingId;
      }

      id = R.id.weekend_text;
      TextView weekendText = ViewBindings.findChildViewById(rootView, id);
      if (weekendText == null) {
        break missingId;
      }

      id = R.id.workday;
      LinearLayout workday = ViewBindings.findChildViewById(rootView, id);
      if (workday == null) {
        break missingId;
      }

      id = R.id.workday_icon;
      ImageView workdayIcon = ViewBindings.findChildViewById(rootView, id);
      if (workdayIcon == null) {
        break missingId;
      }

      id = R.id.workday_text;
      TextView workdayText = ViewBindings.findChildViewById(rootView, id);
      if (workdayText == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only after all ten lookups succeed, and throws
      // ClassCastException for any other root type.
      return new DeviceCommandMoreDialogBinding((FrameLayout) rootView, deviceIcon, deviceName,
          dialog, other, weekend, weekendIcon, weekendText, workday, workdayIcon, workdayText);
    }
    // Runs only on the failure path, converting the failing id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
