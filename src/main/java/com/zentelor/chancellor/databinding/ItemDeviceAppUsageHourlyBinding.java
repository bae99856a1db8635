/*
 * Binds the item_device_app_usage_hourly layout to typed fields for an app icon, the app and
 * device names, a minutes value, a timestamp and several LinearLayout containers. The inflate
 * overloads inflate the layout and call bind, which finds eight descendant views by id in a fixed
 * order and throws naming the first one absent. The container field is not looked up; it is the
 * root itself, cast to LinearLayout.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ItemDeviceAppUsageHourlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  /**
   * Same object as the root; bind fills it from the root view rather than by id.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final LinearLayout dot;

  @NonNull
  public final LinearLayout dotLine;

  @NonNull
  public final TextView minutes;

  @NonNull
  public final LinearLayout rightContentContainer;

  @NonNull
  public final TextView timestamp;

  private ItemDeviceAppUsageHourlyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView appIcon, @NonNull TextView appName, @NonNull LinearLayout container,
      @NonNull TextView deviceName, @NonNull LinearLayout dot, @NonNull LinearLayout dotLine,
      @NonNull TextView minutes, @NonNull LinearLayout rightContentContainer,
      @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.container = container;
    this.deviceName = deviceName;
    this.dot = dot;
    this.dotLine = dotLine;
    this.minutes = minutes;
    this.rightContentContainer = rightContentContainer;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceAppUsageHourlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceAppUsageHourlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent, while leaving attachment to the addView below.
    View root = inflater.inflate(R.layout.item_device_app_usage_hourly, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceAppUsageHourlyBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id of the lookup in progress, so after a break it names the failed one. With
    // the order below, a layout missing both dot and timestamp reports dot.
    missingId: {
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      // A cast of the root rather than a lookup. A root of another type throws ClassCastException
      // here, after app_icon and app_name were already found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.dot;
      LinearLayout dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.dot_line;
      LinearLayout dotLine = ViewBindings.findChildViewById(rootView, id);
      if (dotLine == null) {
        break missingId;
      }

      id = R.id.minutes;
      TextView minutes = ViewBindings.findChildViewById(rootView, id);
      if (minutes == null) {
        break missingId;
      }

      id = R.id.right_content_container;
      LinearLayout rightContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContentContainer == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views. rootView is cast again for the root
      // field, yielding the same object as container.
      return new ItemDeviceAppUsageHourlyBinding((LinearLayout) rootView, appIcon, appName,
          container, deviceName, dot, dotLine, minutes, rightContentContainer, timestamp);
    }
    // Turns the numeric id into its resource name, so the exception message reads as a name, such
    // as one ending in id/minutes, instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
