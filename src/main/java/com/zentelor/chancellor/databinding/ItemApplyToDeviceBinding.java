/*
 * Binds the views of the item_apply_to_device row layout to typed fields, so callers can reach
 * them without their own findViewById calls. Callers either inflate the layout through one of the
 * inflate overloads, which end in bind, or pass an already inflated root straight to bind. bind
 * looks up nine descendant views by id and fails on the first one not found. It then hands all of
 * them, with the root, to the private constructor, and the fields never change after that.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.CustomCheckBox;

public final class ItemApplyToDeviceBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot. bind casts the view it is given to
   * LinearLayout, so a root of any other type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final CustomCheckBox checkbox;

  /**
   * Refers to the same object as the root, not to a separate child: bind fills it by casting the
   * root view itself.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView deviceStatus;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final LinearLayout topLine;

  @NonNull
  public final RelativeLayout viewMore;

  private ItemApplyToDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull CustomCheckBox checkbox,
      @NonNull LinearLayout container, @NonNull ImageView deviceIcon,
      @NonNull TextView deviceName, @NonNull ImageView deviceStatus, @NonNull TextView subtitle,
      @NonNull LinearLayout titleContainer, @NonNull LinearLayout topLine,
      @NonNull RelativeLayout viewMore) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.checkbox = checkbox;
    this.container = container;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
    this.deviceStatus = deviceStatus;
    this.subtitle = subtitle;
    this.titleContainer = titleContainer;
    this.topLine = topLine;
    this.viewMore = viewMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemApplyToDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemApplyToDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root from it.
    // attachToRoot stays false, and attaching, when asked for, happens on the next line instead.
    View root = inflater.inflate(R.layout.item_apply_to_device, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemApplyToDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id it is about to look up in id before the lookup, so a break out of
    // this labelled block leaves id naming the view that was not found. The lookups run in this
    // fixed order, so when several views are absent the earliest one in this order is reported.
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

      // The root itself is the container view, so no lookup is needed and no id can be reported
      // for it. A non-LinearLayout root throws ClassCastException here, after bottom_line and
      // checkbox were already found.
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

      id = R.id.device_status;
      ImageView deviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatus == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.view_more;
      RelativeLayout viewMore = ViewBindings.findChildViewById(rootView, id);
      if (viewMore == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view.
      return new ItemApplyToDeviceBinding((LinearLayout) rootView, bottomLine, checkbox, container,
          deviceIcon, deviceName, deviceStatus, subtitle, titleContainer, topLine, viewMore);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form, for
    // example one ending in id/checkbox when the checkbox lookup failed. The message then names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
