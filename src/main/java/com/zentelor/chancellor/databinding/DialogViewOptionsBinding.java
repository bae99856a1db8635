/*
 * Binds the dialog_view_options layout. Its FrameLayout root is returned by getRoot and also
 * exposed as dialogShadow, while the RoundLinearLayout dialog, the option rows, tip texts,
 * containers and done text are found beneath it. inflate inflates the layout and delegates to
 * bind. bind looks up each id in alphabetical order, keeping the id of the current lookup, and on
 * the first miss throws NullPointerException naming that resource. A returned binding therefore
 * has every field set.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogViewOptionsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A child of the root found by id, so it is a different object from dialogShadow and from
   * getRoot's value.
   */
  @NonNull
  public final RoundLinearLayout dialog;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final TextView done;

  /**
   * groupByDeviceType and showOldDevices are ClickableRowItemSwitchView, while showReservedDevices
   * is a plain ClickableRowItemView, so the rows expose different view types.
   */
  @NonNull
  public final ClickableRowItemSwitchView groupByDeviceType;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final ClickableRowItemSwitchView showOldDevices;

  @NonNull
  public final ClickableRowItemView showReservedDevices;

  @NonNull
  public final LinearLayout sortOptions;

  @NonNull
  public final TextView tipsGroupByDeviceType;

  @NonNull
  public final TextView tipsShowOldDevices;

  /**
   * Private, so instances come only from bind once every lookup has succeeded.
   */
  private DialogViewOptionsBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull TextView done, @NonNull ClickableRowItemSwitchView groupByDeviceType,
      @NonNull LinearLayout other, @NonNull ClickableRowItemSwitchView showOldDevices,
      @NonNull ClickableRowItemView showReservedDevices, @NonNull LinearLayout sortOptions,
      @NonNull TextView tipsGroupByDeviceType, @NonNull TextView tipsShowOldDevices) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.done = done;
    this.groupByDeviceType = groupByDeviceType;
    this.other = other;
    this.showOldDevices = showOldDevices;
    this.showReservedDevices = showReservedDevices;
    this.sortOptions = sortOptions;
    this.tipsGroupByDeviceType = tipsGroupByDeviceType;
    this.tipsShowOldDevices = tipsShowOldDevices;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogViewOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogViewOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; when attachToParent is
    // true, addView attaches it and parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_view_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogViewOptionsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      // dialog is looked up first, so a layout missing it is reported before any other view.
      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root is cast, not looked up, because findChildViewById searches only below it; a root
      // of another type throws ClassCastException.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.group_by_device_type;
      ClickableRowItemSwitchView groupByDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (groupByDeviceType == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.show_old_devices;
      ClickableRowItemSwitchView showOldDevices = ViewBindings.findChildViewById(rootView, id);
      if (showOldDevices == null) {
        break missingId;
      }

      id = R.id.show_reserved_devices;
      // Declared as ClickableRowItemView, so the layout's show_reserved_devices view must be that
      // type; a switch-row subtype, if the layout used one, would be accepted only where
      // inheritance allows.
      ClickableRowItemView showReservedDevices = ViewBindings.findChildViewById(rootView, id);
      if (showReservedDevices == null) {
        break missingId;
      }

      id = R.id.sort_options;
      LinearLayout sortOptions = ViewBindings.findChildViewById(rootView, id);
      if (sortOptions == null) {
        break missingId;
      }

      id = R.id.tips_group_by_device_type;
      TextView tipsGroupByDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (tipsGroupByDeviceType == null) {
        break missingId;
      }

      id = R.id.tips_show_old_devices;
      TextView tipsShowOldDevices = ViewBindings.findChildViewById(rootView, id);
      if (tipsShowOldDevices == null) {
        break missingId;
      }

      return new DialogViewOptionsBinding((FrameLayout) rootView, dialog, dialogShadow, done,
          groupByDeviceType, other, showOldDevices, showReservedDevices, sortOptions,
          tipsGroupByDeviceType, tipsShowOldDevices);
    }
    // id holds the lookup that broke out, so a layout with neither tips view reports
    // tips_group_by_device_type, the earlier of the two, and the message ends in
    // id/tips_group_by_device_type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
