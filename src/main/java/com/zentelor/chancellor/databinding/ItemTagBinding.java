/*
 * Binds the item_tag layout, rooted at a RelativeLayout, to seven typed fields including a
 * DeviceItemIconView. Both inflate paths end in bind, which looks up six children by id and uses
 * the root itself as container. It throws naming the first id it cannot find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.DeviceItemIconView;

public final class ItemTagBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  /**
   * Same object as rootView, not a separate child.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView deviceCount;

  @NonNull
  public final DeviceItemIconView deviceItemIcon;

  @NonNull
  public final LinearLayout deviceSection;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final LinearLayout status;

  private ItemTagBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bottomLine,
      @NonNull RelativeLayout container, @NonNull TextView deviceCount,
      @NonNull DeviceItemIconView deviceItemIcon, @NonNull LinearLayout deviceSection,
      @NonNull TextView itemName, @NonNull LinearLayout status) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.container = container;
    this.deviceCount = deviceCount;
    this.deviceItemIcon = deviceItemIcon;
    this.deviceSection = deviceSection;
    this.itemName = itemName;
    this.status = status;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false lets the parent set layout params without attaching the view. attachToParent
    // true then attaches it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a break leaves it at the failing view. Reordering the
    // lookups changes which id is reported when several are missing.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      // The root is cast instead of searched for, since findChildViewById only looks below the
      // root. A root that is not a RelativeLayout throws ClassCastException.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.device_count;
      TextView deviceCount = ViewBindings.findChildViewById(rootView, id);
      if (deviceCount == null) {
        break missingId;
      }

      id = R.id.device_item_icon;
      DeviceItemIconView deviceItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceItemIcon == null) {
        break missingId;
      }

      id = R.id.device_section;
      LinearLayout deviceSection = ViewBindings.findChildViewById(rootView, id);
      if (deviceSection == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.status;
      LinearLayout status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      return new ItemTagBinding((RelativeLayout) rootView, bottomLine, container, deviceCount,
          deviceItemIcon, deviceSection, itemName, status);
    }
    // Example: if device_section is missing, bottom_line, device_count and device_item_icon pass
    // first, and the message names id/device_section.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
