/*
 * Wraps the network_item_view layout in a typed holder: inflate turns the layout into a view tree
 * and hands it to bind, which looks up each required child by id and keeps a reference to it in a
 * public final field. Both inflate overloads end in bind, so every instance comes from a lookup in
 * which all thirteen children were found. The two divider children are wrapped in
 * DivideLineIndentLargeBinding holders instead of being kept as raw views. No field changes after
 * construction.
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
import com.zentelor.chancellor.view.NumberPickerView;
import com.kyleduo.switchbutton.SwitchButton;

public final class NetworkItemViewBinding implements ViewBinding {
  /**
   * Root of the layout, cast to LinearLayout in bind, so a layout whose root is another view type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding built from the bottom_line child, not the raw view, so that child's own views
   * are reached through this field.
   */
  @NonNull
  public final DivideLineIndentLargeBinding bottomLine;

  @NonNull
  public final LinearLayout endIconContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView itemStatus;

  @NonNull
  public final TextView message;

  @NonNull
  public final NumberPickerView numberPicker;

  @NonNull
  public final LinearLayout portViews;

  @NonNull
  public final LinearLayout rightPart;

  @NonNull
  public final SwitchButton settingSwitch;

  @NonNull
  public final TextView settingValue;

  @NonNull
  public final TextView title;

  @NonNull
  public final DivideLineIndentLargeBinding topLine;

  @NonNull
  public final ImageView warning;

  /**
   * Private, so instances come only from bind, after every reference has been checked as non-null.
   */
  private NetworkItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull DivideLineIndentLargeBinding bottomLine,
      @NonNull LinearLayout endIconContainer, @NonNull ImageView icon,
      @NonNull ImageView itemStatus, @NonNull TextView message,
      @NonNull NumberPickerView numberPicker, @NonNull LinearLayout portViews,
      @NonNull LinearLayout rightPart, @NonNull SwitchButton settingSwitch,
      @NonNull TextView settingValue, @NonNull TextView title,
      @NonNull DivideLineIndentLargeBinding topLine, @NonNull ImageView warning) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.endIconContainer = endIconContainer;
    this.icon = icon;
    this.itemStatus = itemStatus;
    this.message = message;
    this.numberPicker = numberPicker;
    this.portViews = portViews;
    this.rightPart = rightPart;
    this.settingSwitch = settingSwitch;
    this.settingValue = settingValue;
    this.title = title;
    this.topLine = topLine;
    this.warning = warning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no container to build LayoutParams for, and the root
    // is left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attach set to false lets the inflater build LayoutParams that suit parent
    // without adding the view; attaching is done by hand below.
    View root = inflater.inflate(R.layout.network_item_view, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after the view is attached, so a missing child still throws even though root is
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static NetworkItemViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order. If both icon and warning were absent, the break at the icon
    // check leaves id set to the icon id, so the message names icon only.
    missingId: {
      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }
      // The wrapping happens right after its null check and before any later lookup is tried.
      DivideLineIndentLargeBinding bottomLineBinding = DivideLineIndentLargeBinding.bind(bottomLine);

      id = R.id.end_icon_container;
      LinearLayout endIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (endIconContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.item_status;
      ImageView itemStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemStatus == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.number_picker;
      NumberPickerView numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      id = R.id.port_views;
      LinearLayout portViews = ViewBindings.findChildViewById(rootView, id);
      if (portViews == null) {
        break missingId;
      }

      id = R.id.right_part;
      LinearLayout rightPart = ViewBindings.findChildViewById(rootView, id);
      if (rightPart == null) {
        break missingId;
      }

      id = R.id.setting_switch;
      SwitchButton settingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingSwitch == null) {
        break missingId;
      }

      id = R.id.setting_value;
      TextView settingValue = ViewBindings.findChildViewById(rootView, id);
      if (settingValue == null) {
        break missingId;
      }

      // This id comes from com.drake.brv.R rather than the app's R, so the layout must give this
      // TextView that library's title id.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }
      // Wrapped the same way as bottom_line, so both dividers are exposed through the same nested
      // type.
      DivideLineIndentLargeBinding topLineBinding = DivideLineIndentLargeBinding.bind(topLine);

      id = R.id.warning;
      ImageView warning = ViewBindings.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found a view; the root cast can still fail here.
      return new NetworkItemViewBinding((LinearLayout) rootView, bottomLineBinding, endIconContainer,
          icon, itemStatus, message, numberPicker, portViews, rightPart, settingSwitch,
          settingValue, title, topLineBinding, warning);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding fails fast: the method either returns a complete holder or throws, never a partly
    // filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
