/*
 * Wraps the apply_to_device_group_item layout in an object whose final fields hold its views, so
 * callers reach them without repeated lookups. Both inflate overloads end in bind, which looks up
 * every required child by id and is the only path to the private constructor. The root view is
 * also stored as container, so getRoot() and container return the same LinearLayout.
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
import com.zentelor.chancellor.view.CustomCheckBox;

public final class ApplyToDeviceGroupItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(); it is the same object that bind stores in
   * container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final CustomCheckBox checkbox;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final LinearLayout topLine;

  private ApplyToDeviceGroupItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull CustomCheckBox checkbox,
      @NonNull LinearLayout container, @NonNull ImageView deviceIcon, @NonNull TextView groupName,
      @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.checkbox = checkbox;
    this.container = container;
    this.deviceIcon = deviceIcon;
    this.groupName = groupName;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplyToDeviceGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is built without parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplyToDeviceGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; attaching is done by hand below, so a non-null
    // parent still supplies layout params. With attachToParent true and parent null,
    // parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.apply_to_device_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplyToDeviceGroupItemBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so when a lookup fails and control breaks out of the
    // block, the exception names exactly that view; each assignment has to come before its lookup.
    int id;
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CustomCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // container needs no lookup because it is rootView itself, cast; a root that is not a
      // LinearLayout fails here with ClassCastException instead of the missing-view message.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.device_icon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      return new ApplyToDeviceGroupItemBinding((LinearLayout) rootView, bottomLine, checkbox,
          container, deviceIcon, groupName, topLine);
    }
    // Reached only through a break. For example, if group_name is absent, bottom_line, checkbox
    // and device_icon succeed, id is left at group_name, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
