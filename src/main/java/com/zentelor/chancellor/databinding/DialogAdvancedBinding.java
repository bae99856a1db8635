/*
 * Gives typed, final references to the views of the dialog_advanced layout: a tips text, ten
 * ClickableRowItemView rows, a navigator, and the root as dialog. inflate builds the tree and
 * delegates to bind. bind looks up the twelve children by id in alphabetical order of their names,
 * wraps navigator in NavigatorBasicBinding, and returns a new instance. The first id not found
 * stops the lookups and is reported in the exception.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogAdvancedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is looked up first, so it is the one reported when every child is absent.
   */
  @NonNull
  public final TextView bindingTips;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Every row field is typed ClickableRowItemView, and the assignment in bind casts to that type.
   * Each of the ten ids must therefore name that class or a subclass in the layout.
   */
  @NonNull
  public final ClickableRowItemView fwboxSettingBeta;

  @NonNull
  public final ClickableRowItemView fwboxSettingBoundAppCount;

  @NonNull
  public final ClickableRowItemView fwboxSettingEnableBinding;

  @NonNull
  public final ClickableRowItemView fwboxSettingReboot;

  @NonNull
  public final ClickableRowItemView fwboxSettingReset;

  @NonNull
  public final ClickableRowItemView fwboxSettingShutDown;

  @NonNull
  public final ClickableRowItemView fwboxSettingUnbind;

  /**
   * A nested binding made from the navigator child, not the raw View.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView settingExperimental;

  @NonNull
  public final ClickableRowItemView settingMigration;

  @NonNull
  public final ClickableRowItemView settingNetwork;

  private DialogAdvancedBinding(@NonNull LinearLayout rootView, @NonNull TextView bindingTips,
      @NonNull LinearLayout dialog, @NonNull ClickableRowItemView fwboxSettingBeta,
      @NonNull ClickableRowItemView fwboxSettingBoundAppCount,
      @NonNull ClickableRowItemView fwboxSettingEnableBinding,
      @NonNull ClickableRowItemView fwboxSettingReboot,
      @NonNull ClickableRowItemView fwboxSettingReset,
      @NonNull ClickableRowItemView fwboxSettingShutDown,
      @NonNull ClickableRowItemView fwboxSettingUnbind, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemView settingExperimental,
      @NonNull ClickableRowItemView settingMigration,
      @NonNull ClickableRowItemView settingNetwork) {
    this.rootView = rootView;
    this.bindingTips = bindingTips;
    this.dialog = dialog;
    this.fwboxSettingBeta = fwboxSettingBeta;
    this.fwboxSettingBoundAppCount = fwboxSettingBoundAppCount;
    this.fwboxSettingEnableBinding = fwboxSettingEnableBinding;
    this.fwboxSettingReboot = fwboxSettingReboot;
    this.fwboxSettingReset = fwboxSettingReset;
    this.fwboxSettingShutDown = fwboxSettingShutDown;
    this.fwboxSettingUnbind = fwboxSettingUnbind;
    this.navigator = navigator;
    this.settingExperimental = settingExperimental;
    this.settingMigration = settingMigration;
    this.settingNetwork = settingNetwork;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdvancedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdvancedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here and is done below with addView, which requires parent to be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_advanced, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdvancedBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it is the id of the child that was not found.
    int id;
    missingId: {
      id = R.id.binding_tips;
      TextView bindingTips = ViewBindings.findChildViewById(rootView, id);
      if (bindingTips == null) {
        break missingId;
      }

      // Placed after the binding_tips check, so a missing binding_tips is reported before a
      // non-LinearLayout root would raise ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;
      id = R.id.fwbox_setting_beta;
      ClickableRowItemView fwboxSettingBeta = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingBeta == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_bound_app_count;
      ClickableRowItemView fwboxSettingBoundAppCount = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingBoundAppCount == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_enable_binding;
      ClickableRowItemView fwboxSettingEnableBinding = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingEnableBinding == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_reboot;
      ClickableRowItemView fwboxSettingReboot = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingReboot == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_reset;
      ClickableRowItemView fwboxSettingReset = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingReset == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_shut_down;
      ClickableRowItemView fwboxSettingShutDown = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingShutDown == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_unbind;
      ClickableRowItemView fwboxSettingUnbind = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingUnbind == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Reached only when navigator was found.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.setting_experimental;
      ClickableRowItemView settingExperimental = ViewBindings.findChildViewById(rootView, id);
      if (settingExperimental == null) {
        break missingId;
      }

      id = R.id.setting_migration;
      ClickableRowItemView settingMigration = ViewBindings.findChildViewById(rootView, id);
      if (settingMigration == null) {
        break missingId;
      }

      id = R.id.setting_network;
      ClickableRowItemView settingNetwork = ViewBindings.findChildViewById(rootView, id);
      if (settingNetwork == null) {
        break missingId;
      }

      // All twelve lookups have succeeded at this point. The root is cast a second time for
      // rootView and is the same object as dialog.
      return new DialogAdvancedBinding((LinearLayout) rootView, bindingTips, dialog,
          fwboxSettingBeta, fwboxSettingBoundAppCount, fwboxSettingEnableBinding,
          fwboxSettingReboot, fwboxSettingReset, fwboxSettingShutDown, fwboxSettingUnbind,
          binding_navigator, settingExperimental, settingMigration, settingNetwork);
    }
    // Example: if fwbox_setting_reset and setting_network are both absent, the checks stop at
    // fwbox_setting_reset. Only that name appears in the message, and setting_network is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
