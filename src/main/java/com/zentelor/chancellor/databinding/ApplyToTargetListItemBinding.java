/*
 * Wraps the apply_to_target_list_item layout in an object whose final fields hold its required
 * views. Both inflate overloads finish in bind, which resolves each child by id in a fixed order
 * and is the only way to reach the private constructor. The root LinearLayout is stored twice, as
 * the private root behind getRoot() and as the public container field.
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

public final class ApplyToTargetListItemBinding implements ViewBinding {
  /**
   * Private, exposed through getRoot(), and the same instance as container.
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
  public final TextView deviceName;

  @NonNull
  public final LinearLayout topLine;

  private ApplyToTargetListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull CustomCheckBox checkbox,
      @NonNull LinearLayout container, @NonNull ImageView deviceIcon,
      @NonNull TextView deviceName, @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.checkbox = checkbox;
    this.container = container;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplyToTargetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root; no parent is given, so no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplyToTargetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the branch below calls addView, which throws
    // NullPointerException if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.apply_to_target_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplyToTargetListItemBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it names the child view that was not
    // found.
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

      // No lookup is needed because container is the root cast to LinearLayout; any other root
      // type throws ClassCastException at this point.
      LinearLayout container = (LinearLayout) rootView;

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

      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // Runs only when every lookup succeeded; the root is cast once more for the private root
      // field.
      return new ApplyToTargetListItemBinding((LinearLayout) rootView, bottomLine, checkbox,
          container, deviceIcon, deviceName, topLine);
    }
    // Converts the id left by the failed step into a resource name; for example, a missing
    // device_name fails after device_icon and gives the name of device_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
