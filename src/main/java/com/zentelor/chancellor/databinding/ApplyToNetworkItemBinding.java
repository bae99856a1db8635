/*
 * Wraps the apply_to_network_item layout in an object with one final field per required child view
 * plus the private root. Both inflate overloads end in bind, which checks six children in a fixed
 * order and is the only way to reach the private constructor. A missing child stops the check at
 * once with a NullPointerException that names it.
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

public final class ApplyToNetworkItemBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot(); unlike the device-group item, no container field
   * aliases it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final CustomCheckBox checkbox;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final LinearLayout topLine;

  private ApplyToNetworkItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull CustomCheckBox checkbox,
      @NonNull ImageView deviceIcon, @NonNull TextView itemName, @NonNull TextView subtitle,
      @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.checkbox = checkbox;
    this.deviceIcon = deviceIcon;
    this.itemName = itemName;
    this.subtitle = subtitle;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplyToNetworkItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that builds a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplyToNetworkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the branch below adds the root to parent itself, so attachToParent
    // true with a null parent throws NullPointerException from addView.
    View root = inflater.inflate(R.layout.apply_to_network_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplyToNetworkItemBinding bind(@NonNull View rootView) {
    // Each id is assigned just before its lookup, so after a break id identifies the child that
    // was not found.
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

      id = R.id.device_icon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; a root that is not a LinearLayout
      // throws ClassCastException in this cast.
      return new ApplyToNetworkItemBinding((LinearLayout) rootView, bottomLine, checkbox,
          deviceIcon, itemName, subtitle, topLine);
    }
    // Turns the failing numeric id into its resource name; for example, a layout without subtitle
    // fails after item_name and gives the name of subtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
