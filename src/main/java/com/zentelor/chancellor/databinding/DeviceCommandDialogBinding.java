/*
 * Binds the device_command_dialog layout, a FrameLayout root that holds the dialog's children,
 * including a DeviceControlShortcutView. inflate produces the root, and bind looks up eleven
 * children in order, throwing a NullPointerException that names the first missing id. One field,
 * dialogShadow, is not looked up: bind sets it to the root itself, so dialogShadow and getRoot
 * return the same FrameLayout.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.shortcut.DeviceControlShortcutView;

@SuppressWarnings("ALL")
public final class DeviceCommandDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout blockSection;

  /**
   * In this layout cancel is a LinearLayout, unlike the TextView of the same name in
   * ConfirmDialogVerticalBinding. The field type follows this layout.
   */
  @NonNull
  public final LinearLayout cancel;

  /**
   * Typed as the app's DeviceControlShortcutView, so bind casts the lookup result to that class
   * when it assigns it.
   */
  @NonNull
  public final DeviceControlShortcutView deviceControlShortcut;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final TextView deviceIp;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final LinearLayout deviceTitle;

  @NonNull
  public final LinearLayout dialog;

  /**
   * The same object as rootView, because bind assigns it from the root instead of searching for
   * it.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final TextView monitorStatus;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final LinearLayout switchMonitorStatus;

  private DeviceCommandDialogBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout blockSection, @NonNull LinearLayout cancel,
      @NonNull DeviceControlShortcutView deviceControlShortcut, @NonNull ImageView deviceIcon,
      @NonNull TextView deviceIp, @NonNull TextView deviceName, @NonNull LinearLayout deviceTitle,
      @NonNull LinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull TextView monitorStatus, @NonNull LinearLayout other,
      @NonNull LinearLayout switchMonitorStatus) {
    this.rootView = rootView;
    this.blockSection = blockSection;
    this.cancel = cancel;
    this.deviceControlShortcut = deviceControlShortcut;
    this.deviceIcon = deviceIcon;
    this.deviceIp = deviceIp;
    this.deviceName = deviceName;
    this.deviceTitle = deviceTitle;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.monitorStatus = monitorStatus;
    this.other = other;
    this.switchMonitorStatus = switchMonitorStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceCommandDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceCommandDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the FrameLayout root is returned rather than parent. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.device_command_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceCommandDialogBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out with id left at that view's id. Lookup order decides which id is
    // reported when several are missing.
    missingId: {
      id = R.id.block_section;
      LinearLayout blockSection = ViewBindings.findChildViewById(rootView, id);
      if (blockSection == null) {
        break missingId;
      }

      id = R.id.cancel;
      LinearLayout cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.device_control_shortcut;
      DeviceControlShortcutView deviceControlShortcut = ViewBindings.findChildViewById(rootView, id);
      if (deviceControlShortcut == null) {
        break missingId;
      }

      id = R.id.device_icon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.device_ip;
      TextView deviceIp = ViewBindings.findChildViewById(rootView, id);
      if (deviceIp == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_title;
      LinearLayout deviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceTitle == null) {
        break missingId;
      }

      id = R.id.dialog;
      LinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // No lookup here: the root fills this role, so dialogShadow is rootView cast to FrameLayout
      // and cannot be missing. The cast runs before the remaining lookups, so a wrong root type
      // fails here with ClassCastException even if later views are also absent.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.monitor_status;
      TextView monitorStatus = ViewBindings.findChildViewById(rootView, id);
      if (monitorStatus == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.switch_monitor_status;
      LinearLayout switchMonitorStatus = ViewBindings.findChildViewById(rootView, id);
      if (switchMonitorStatus == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. rootView and dialogShadow are passed as
      // the same object.
      return new DeviceCommandDialogBinding((FrameLayout) rootView, blockSection, cancel,
          deviceControlShortcut, deviceIcon, deviceIp, deviceName, deviceTitle, dialog, dialogShadow,
          monitorStatus, other, switchMonitorStatus);
    }
    // Converts the failing id into its resource name so the exception names the missing view
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
