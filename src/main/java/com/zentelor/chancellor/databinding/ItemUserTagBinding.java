/*
 * Binds a layout rooted in a RelativeLayout, exposing its name and last-active texts, device
 * count, device icon and section, and bottom line. bind finds six children by id in a fixed order
 * and reuses the root as container. It constructs the binding only after all six are found;
 * otherwise it throws, naming the first missing id. inflate builds the view tree and delegates to
 * bind.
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

public final class ItemUserTagBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  /**
   * Same object as the root; bind casts the root instead of searching for it.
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
  public final TextView lastActive;

  /**
   * Only bind constructs instances, so every field is non-null once built.
   */
  private ItemUserTagBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bottomLine,
      @NonNull RelativeLayout container, @NonNull TextView deviceCount,
      @NonNull DeviceItemIconView deviceItemIcon, @NonNull LinearLayout deviceSection,
      @NonNull TextView itemName, @NonNull TextView lastActive) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.container = container;
    this.deviceCount = deviceCount;
    this.deviceItemIcon = deviceItemIcon;
    this.deviceSection = deviceSection;
    this.itemName = itemName;
    this.lastActive = lastActive;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the new root; the parent supplies layout params,
    // and the addView below attaches the root, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_user_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserTagBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // A failed lookup breaks here with id holding that lookup's id; because lookups run in order,
    // the reported id is the earliest one missing, e.g. device_count when both it and last_active
    // are absent.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      // The root-as-container step sets no id and cannot break; a root that is not a
      // RelativeLayout throws ClassCastException here.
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

      id = R.id.last_active;
      TextView lastActive = ViewBindings.findChildViewById(rootView, id);
      if (lastActive == null) {
        break missingId;
      }

      return new ItemUserTagBinding((RelativeLayout) rootView, bottomLine, container, deviceCount,
          deviceItemIcon, deviceSection, itemName, lastActive);
    }
    // Converts the saved id to its resource name, so the exception message reads like Missing
    // required view with ID: com.zentelor.chancellor:id/item_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
