/*
 * Inflates or wraps the item_device layout and returns one object holding typed references to its
 * root SwipeMenuLayout and sixteen child views. Both inflate overloads end in bind. bind looks up
 * each child by id in a fixed order and builds the binding only when every lookup succeeds;
 * otherwise it throws, naming the first id it could not find. Every field is final and is set only
 * in the private constructor.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.DeviceItemIconView;
import com.zentelor.chancellor.view.SwipeMenuLayout;

/**
 * getRoot returns the SwipeMenuLayout rather than a plain View, so callers get the swipe layout
 * type without casting.
 */
public final class ItemDeviceBinding implements ViewBinding {
  /**
   * Root of the layout and the view that bind searched, so every public field below is a
   * descendant of it.
   */
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final TextView badgeTag;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView deviceIp;

  @NonNull
  public final LinearLayout deviceIpContainer;

  @NonNull
  public final DeviceItemIconView deviceItemIcon;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final RelativeLayout deviceNameContainer;

  @NonNull
  public final LinearLayout deviceSection;

  @NonNull
  public final TextView download;

  @NonNull
  public final TextView lastActive;

  @NonNull
  public final LinearLayout liveStats;

  @NonNull
  public final ImageView pin;

  @NonNull
  public final LinearLayout status;

  @NonNull
  public final Button swipeButton1;

  @NonNull
  public final TextView upload;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ItemDeviceBinding(@NonNull SwipeMenuLayout rootView, @NonNull TextView badgeTag,
      @NonNull LinearLayout bottomLine, @NonNull RelativeLayout container,
      @NonNull TextView deviceIp, @NonNull LinearLayout deviceIpContainer,
      @NonNull DeviceItemIconView deviceItemIcon, @NonNull TextView deviceName,
      @NonNull RelativeLayout deviceNameContainer, @NonNull LinearLayout deviceSection,
      @NonNull TextView download, @NonNull TextView lastActive, @NonNull LinearLayout liveStats,
      @NonNull ImageView pin, @NonNull LinearLayout status, @NonNull Button swipeButton1,
      @NonNull TextView upload) {
    this.rootView = rootView;
    this.badgeTag = badgeTag;
    this.bottomLine = bottomLine;
    this.container = container;
    this.deviceIp = deviceIp;
    this.deviceIpContainer = deviceIpContainer;
    this.deviceItemIcon = deviceItemIcon;
    this.deviceName = deviceName;
    this.deviceNameContainer = deviceNameContainer;
    this.deviceSection = deviceSection;
    this.download = download;
    this.lastActive = lastActive;
    this.liveStats = liveStats;
    this.pin = pin;
    this.status = status;
    this.swipeButton1 = swipeButton1;
    this.upload = upload;
  }

  /**
   * Returns the same SwipeMenuLayout that was passed to bind or produced by inflate.
   */
  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the root gets no layout params derived from
   * any parent.
   */
  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout's root and not parent,
    // and that root is what bind must receive; parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.item_device, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a SwipeMenuLayout root whose descendants carry all sixteen ids; the final cast throws
   * ClassCastException for any other root type, but only after every lookup has succeeded.
   */
  @NonNull
  public static ItemDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in this order, so if badge_tag and upload were both absent, only badge_tag
      // would be reported.
      id = R.id.badge_tag;
      TextView badgeTag = ViewBindings.findChildViewById(rootView, id);
      if (badgeTag == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      // This id constant comes from the Material library's R class rather than the app's, and the
      // search is for a descendant carrying that id.
      id = com.google.android.material.R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.device_ip;
      TextView deviceIp = ViewBindings.findChildViewById(rootView, id);
      if (deviceIp == null) {
        break missingId;
      }

      id = R.id.device_ip_container;
      LinearLayout deviceIpContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceIpContainer == null) {
        break missingId;
      }

      id = R.id.device_item_icon;
      // The generic lookup result is cast to DeviceItemIconView on assignment, so a view with this
      // id of another type throws ClassCastException.
      DeviceItemIconView deviceItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceItemIcon == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_name_container;
      RelativeLayout deviceNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameContainer == null) {
        break missingId;
      }

      id = R.id.device_section;
      LinearLayout deviceSection = ViewBindings.findChildViewById(rootView, id);
      if (deviceSection == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.last_active;
      TextView lastActive = ViewBindings.findChildViewById(rootView, id);
      if (lastActive == null) {
        break missingId;
      }

      id = R.id.live_stats;
      LinearLayout liveStats = ViewBindings.findChildViewById(rootView, id);
      if (liveStats == null) {
        break missingId;
      }

      id = R.id.pin;
      ImageView pin = ViewBindings.findChildViewById(rootView, id);
      if (pin == null) {
        break missingId;
      }

      id = R.id.status;
      LinearLayout status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.swipe_button1;
      Button swipeButton1 = ViewBindings.findChildViewById(rootView, id);
      if (swipeButton1 == null) {
        break missingId;
      }

      id = R.id.upload;
      TextView upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null views.
      return new ItemDeviceBinding((SwipeMenuLayout) rootView, badgeTag, bottomLine, container,
          deviceIp, deviceIpContainer, deviceItemIcon, deviceName, deviceNameContainer,
          deviceSection, download, lastActive, liveStats, pin, status, swipeButton1, upload);
    }
    // id still holds the value set just before the failing lookup; getResourceName turns it into
    // its "package:type/entry" form, so a missing pin view yields a message ending in "id/pin".
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null means callers never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
