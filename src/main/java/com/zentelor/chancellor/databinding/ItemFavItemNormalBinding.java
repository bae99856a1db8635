/*
 * Wraps the item_fav_item_normal layout: a LinearLayout root with six children found by id,
 * including a HomeDeviceControlShortcutView, a DeviceItemIconView and a ConstraintLayout. inflate
 * builds the root detached, optionally adds it to the parent, and then passes it to bind. bind
 * checks each id in sequence and throws, naming the first one that is missing; otherwise it
 * returns the binding with every field non-null.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.DeviceItemIconView;
import com.zentelor.chancellor.view.shortcut.HomeDeviceControlShortcutView;

/**
 * The root field stays private; callers reach the LinearLayout only through getRoot.
 */
public final class ItemFavItemNormalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HomeDeviceControlShortcutView deviceControlShortcut;

  @NonNull
  public final DeviceItemIconView deviceItemIcon;

  @NonNull
  public final ConstraintLayout firstRow;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView recent;

  @NonNull
  public final TextView settingKey;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private ItemFavItemNormalBinding(@NonNull LinearLayout rootView,
      @NonNull HomeDeviceControlShortcutView deviceControlShortcut,
      @NonNull DeviceItemIconView deviceItemIcon, @NonNull ConstraintLayout firstRow,
      @NonNull ImageView more, @NonNull TextView recent, @NonNull TextView settingKey) {
    this.rootView = rootView;
    this.deviceControlShortcut = deviceControlShortcut;
    this.deviceItemIcon = deviceItemIcon;
    this.firstRow = firstRow;
    this.more = more;
    this.recent = recent;
    this.settingKey = settingKey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavItemNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false, so nothing is
    // added to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavItemNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the return value is this layout's root; passing
    // parent still lets the inflater build layout params for the root.
    View root = inflater.inflate(R.layout.item_fav_item_normal, parent, false);
    // With attachToParent true, a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavItemNormalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // This is the first lookup; if several ids are missing, the earliest in this sequence is the
      // one reported.
      id = R.id.device_control_shortcut;
      // The generic result is cast to HomeDeviceControlShortcutView on assignment, so a view with
      // this id of another type throws ClassCastException.
      HomeDeviceControlShortcutView deviceControlShortcut =
          ViewBindings.findChildViewById(rootView, id);
      if (deviceControlShortcut == null) {
        break missingId;
      }

      id = R.id.device_item_icon;
      DeviceItemIconView deviceItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceItemIcon == null) {
        break missingId;
      }

      id = R.id.first_row;
      ConstraintLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.recent;
      TextView recent = ViewBindings.findChildViewById(rootView, id);
      if (recent == null) {
        break missingId;
      }

      id = R.id.setting_key;
      TextView settingKey = ViewBindings.findChildViewById(rootView, id);
      if (settingKey == null) {
        break missingId;
      }

      // Reached only with all six views found; the root must be a LinearLayout, or this cast
      // throws ClassCastException.
      return new ItemFavItemNormalBinding((LinearLayout) rootView, deviceControlShortcut,
          deviceItemIcon, firstRow, more, recent, settingKey);
    }
    // id keeps the value from the failed step, and getResourceName turns it into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
