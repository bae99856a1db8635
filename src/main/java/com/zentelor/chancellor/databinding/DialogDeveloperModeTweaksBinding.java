/*
 * Binds the tweaks developer dialog layout to typed fields for nine clickable action rows, two
 * switch rows, the root and the navigator bar. Both inflate overloads end in bind, which walks the
 * twelve required children in a fixed order. It stops at the first child that is absent and throws
 * with its resource name. Only when all are present does it call the private constructor, whose
 * parameter order its call must match.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogDeveloperModeTweaksBinding implements ViewBinding {
  /**
   * Same object as dialog; the cast root fills both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView enableBluetooth;

  @NonNull
  public final ClickableRowItemSwitchView forceBoxUpgradeAlarm;

  /**
   * Holds the binding built from the navigator view, not the view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView removeBandwidth;

  @NonNull
  public final ClickableRowItemView removeQos;

  @NonNull
  public final ClickableRowItemView resetAppFeatureStatus;

  @NonNull
  public final ClickableRowItemView resetAppUpgrade;

  @NonNull
  public final ClickableRowItemView resetBooting;

  @NonNull
  public final ClickableRowItemView resetRandomMac;

  @NonNull
  public final ClickableRowItemView resetWelcome;

  @NonNull
  public final ClickableRowItemView showEssentialBanner;

  @NonNull
  public final ClickableRowItemSwitchView useDevApiUrl;

  /**
   * Nine parameters share the ClickableRowItemView type, so swapping two of them at the call in
   * bind would still compile yet attach each field to the wrong row.
   */
  private DialogDeveloperModeTweaksBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull ClickableRowItemView enableBluetooth,
      @NonNull ClickableRowItemSwitchView forceBoxUpgradeAlarm,
      @NonNull NavigatorBasicBinding navigator, @NonNull ClickableRowItemView removeBandwidth,
      @NonNull ClickableRowItemView removeQos, @NonNull ClickableRowItemView resetAppFeatureStatus,
      @NonNull ClickableRowItemView resetAppUpgrade, @NonNull ClickableRowItemView resetBooting,
      @NonNull ClickableRowItemView resetRandomMac, @NonNull ClickableRowItemView resetWelcome,
      @NonNull ClickableRowItemView showEssentialBanner,
      @NonNull ClickableRowItemSwitchView useDevApiUrl) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.enableBluetooth = enableBluetooth;
    this.forceBoxUpgradeAlarm = forceBoxUpgradeAlarm;
    this.navigator = navigator;
    this.removeBandwidth = removeBandwidth;
    this.removeQos = removeQos;
    this.resetAppFeatureStatus = resetAppFeatureStatus;
    this.resetAppUpgrade = resetAppUpgrade;
    this.resetBooting = resetBooting;
    this.resetRandomMac = resetRandomMac;
    this.resetWelcome = resetWelcome;
    this.showEssentialBanner = showEssentialBanner;
    this.useDevApiUrl = useDevApiUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeveloperModeTweaksBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root is inflated without container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeveloperModeTweaksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false at inflation so the view can be added explicitly below and bind still
    // receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_developer_mode_tweaks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeveloperModeTweaksBinding bind(@NonNull View rootView) {
    // Assigned before each search, so when a check breaks out of the labelled block it names the
    // child that failed.
    int id;
    missingId: {
      // Cast first here, so a root that is not a LinearLayout throws ClassCastException before any
      // missing child can be reported.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.enable_bluetooth;
      ClickableRowItemView enableBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (enableBluetooth == null) {
        break missingId;
      }

      id = R.id.force_box_upgrade_alarm;
      ClickableRowItemSwitchView forceBoxUpgradeAlarm = ViewBindings.findChildViewById(rootView, id);
      if (forceBoxUpgradeAlarm == null) {
        break missingId;
      }

      // The navigator is checked fourth, ahead of the remaining rows; if both it and reset_welcome
      // are missing, the message names navigator.
      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Bound as soon as it is found, before the later rows are checked.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.remove_bandwidth;
      ClickableRowItemView removeBandwidth = ViewBindings.findChildViewById(rootView, id);
      if (removeBandwidth == null) {
        break missingId;
      }

      id = R.id.remove_qos;
      ClickableRowItemView removeQos = ViewBindings.findChildViewById(rootView, id);
      if (removeQos == null) {
        break missingId;
      }

      id = R.id.reset_app_feature_status;
      ClickableRowItemView resetAppFeatureStatus = ViewBindings.findChildViewById(rootView, id);
      if (resetAppFeatureStatus == null) {
        break missingId;
      }

      id = R.id.reset_app_upgrade;
      ClickableRowItemView resetAppUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (resetAppUpgrade == null) {
        break missingId;
      }

      id = R.id.reset_booting;
      ClickableRowItemView resetBooting = ViewBindings.findChildViewById(rootView, id);
      if (resetBooting == null) {
        break missingId;
      }

      id = R.id.reset_random_mac;
      ClickableRowItemView resetRandomMac = ViewBindings.findChildViewById(rootView, id);
      if (resetRandomMac == null) {
        break missingId;
      }

      id = R.id.reset_welcome;
      ClickableRowItemView resetWelcome = ViewBindings.findChildViewById(rootView, id);
      if (resetWelcome == null) {
        break missingId;
      }

      id = R.id.show_essential_banner;
      ClickableRowItemView showEssentialBanner = ViewBindings.findChildViewById(rootView, id);
      if (showEssentialBanner == null) {
        break missingId;
      }

      id = R.id.use_dev_api_url;
      ClickableRowItemSwitchView useDevApiUrl = ViewBindings.findChildViewById(rootView, id);
      if (useDevApiUrl == null) {
        break missingId;
      }

      // Arguments after the root follow the constructor's order, which is the field names sorted
      // alphabetically, so navigator sits between forceBoxUpgradeAlarm and removeBandwidth.
      return new DialogDeveloperModeTweaksBinding((LinearLayout) rootView, dialog, enableBluetooth,
          forceBoxUpgradeAlarm, binding_navigator, removeBandwidth, removeQos,
          resetAppFeatureStatus, resetAppUpgrade, resetBooting, resetRandomMac, resetWelcome,
          showEssentialBanner, useDevApiUrl);
    }
    // getResourceName maps the stored id back to its package:type/entry name for the message, e.g.
    // the entry remove_qos when that row is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
