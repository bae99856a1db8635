/*
 * Inflates the item_network layout and binds its RelativeLayout root with seven views, one of them
 * the root itself. Both inflate overloads reach bind. bind looks up six children by id in a fixed
 * order, treats the root as container, and builds the binding only when every lookup succeeds. The
 * first failed lookup ends bind with a NullPointerException naming that id.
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

public final class ItemNetworkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  /**
   * This is the same object as rootView, taken by casting the root in bind rather than by an id
   * lookup.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView deviceCount;

  /**
   * A DeviceItemIconView, so the layout's device_item_icon entry must be that view type or a
   * subtype, or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final DeviceItemIconView deviceItemIcon;

  @NonNull
  public final LinearLayout deviceSection;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final LinearLayout status;

  private ItemNetworkBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull RelativeLayout container,
      @NonNull TextView deviceCount, @NonNull DeviceItemIconView deviceItemIcon,
      @NonNull LinearLayout deviceSection, @NonNull TextView itemName, @NonNull LinearLayout status) {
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
  public static ItemNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so the root is inflated detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards lets the parent shape layout params without an
    // automatic attach. When attachToParent is true, parent cannot be null.
    View root = inflater.inflate(R.layout.item_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNetworkBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    // Every lookup that returns null breaks out of this labeled block, and id is left at the
    // failing id for the message below.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      // The cast comes after bottom_line is found, so a root that is not a RelativeLayout fails
      // here before the later children are checked.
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

      // The root is cast again for the rootView field. By this point it has already passed the
      // same cast for container.
      return new ItemNetworkBinding((RelativeLayout) rootView, bottomLine, container, deviceCount,
          deviceItemIcon, deviceSection, itemName, status);
    }
    // For example, if device_count, device_item_icon and device_section are all found but
    // item_name is not, the message carries R.id.item_name's resource name. A missing status would
    // be reported only if item_name were present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
